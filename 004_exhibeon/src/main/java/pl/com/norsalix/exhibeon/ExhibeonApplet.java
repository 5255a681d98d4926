/*
 * Registers the applet with ImageJ and builds a Config on init. On destroy it stops the
 * controller, root component and command server, then releases AWT input resources.
 */
package pl.com.norsalix.exhibeon;

import ij.IJ;

import javax.swing.JApplet;

public class ExhibeonApplet extends JApplet {

	private static final long serialVersionUID = 1158112664339254204L;

	@Override
	public void init(){
		IJ.setApplet(this);
		new Config(this);
    }

	@Override
	public void destroy(){
		EpcController.stopEpc();
		Config.getRootComponent().shutDown();
		Config.getRootComponent().cleanUp();
		Config.commandServer.shutdown();
		getInputContext().removeNotify(this);
		removeNotify();
		super.destroy();
	}
}
