package pl.com.norsalix.exhibeon;

import ij.IJ;

import javax.swing.JApplet;

public class ExhibeonApplet extends JApplet {

	private static final long serialVersionUID = 1158112664339254204L;

	@Override
	public void init(){
		IJ.setApplet(this);
		new MainApplication(this);
    }

	@Override
	public void destroy(){
		EpcController.stopEpc();
		MainApplication.getRootComponent().shutDown();
		MainApplication.getRootComponent().cleanUp();
		MainApplication.commandServer.stopServer();
		getInputContext().removeNotify(this);
		removeNotify();
		super.destroy();
	}
}
