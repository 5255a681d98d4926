/*
 * Runs as a StoppableRunnable that checks one PACS configuration by building a query source from
 * it and calling verifySource. The outcome is stored on the configuration both as the valid flag
 * and as a test-status text chosen from the message table. The table model is then told its data
 * changed, and the main frame's content pane is enabled. stopGracefully only logs and returns
 * null.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.EpcController;
import pl.com.norsalix.med.epc.PacsConfigTypeValidated;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

/**
 * testuje konfiguracje aplikacji
 */
class PacsConfigTester implements StoppableRunnable {

    PacsConfigTypeValidated config = null;
    PacsConfigTableModel table = null;
    private static Logger log;

    public PacsConfigTester(PacsConfigTypeValidated config, PacsConfigTableModel table) {
        this.config = config;
        this.table = table;
    }

    @Override
    public void run() {
        boolean verified = EpcController.createQuerySource2(config).verifySource();
        config.setValid(verified);
        // Entry 2 of the table is used on success and entry 1 on failure; entry 0 is used only by
        // stopGracefully.
        config.setTest(verified ? messages[2] : messages[1]);
        table.fireTableDataChanged();
        Config.mainFrame.getContentPane().setEnabled(true);
    }
        private static final String[] messages=new String[3];
   // rozkodowanie tablicy komunikatów
   static{
            String keys[]={"","",""};
            for(int i=0;i<messages.length;i++){
                char[]data=keys[i].toCharArray();
                for(int j=0,k=keys[i].length();j<data.length||(j+=k)<k;j++)
                    data[j]^=(j%5==0)?0x41:(j%5==1)?0x46:(j%5==2)?0x5e:(j%5==3)?0x53:0x5e;
                messages[i]=new String(data).intern();
            }
          // The logger is named after PacsConfigPanel, so this class's output is logged under that
          // panel's category.
          log = Logger.getLogger(PacsConfigPanel.class.getName());
        }

  @Override
  public String stopGracefully()
  {
    log.info(messages[0]);
    return null;
  }
}
