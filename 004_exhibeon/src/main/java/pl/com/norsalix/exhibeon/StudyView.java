/*
 * An AWT component whose showStudy takes a Study and does nothing, plus a shared static ready flag
 * that starts false.
 */
package pl.com.norsalix.exhibeon;

import java.awt.Component;

import pl.com.norsalix.med.pacsData.Study;

public class StudyView extends Component
{
    private static final long serialVersionUID = 1L;
    public static boolean ready = false;

    public void showStudy(final Study study)
    {

    }
}
