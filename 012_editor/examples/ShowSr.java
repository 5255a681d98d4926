// Example: shows the Structured Report files named on the command line in the SR viewer dialog.
import java.util.Arrays;

import pl.com.norsalix.med.sr.editor.SrEditor;

public class ShowSr {
	public static void main(String[] args) throws Exception {
		new SrEditor().displaySr(null, Arrays.asList(args), "Structured Report", true);
		System.exit(0);
	}
}
