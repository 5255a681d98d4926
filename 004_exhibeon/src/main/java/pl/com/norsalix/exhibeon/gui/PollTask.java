/*
 * Timer step that reconciles a ProgressBarController's counters and schedules a bar update when
 * they change.
 */
package pl.com.norsalix.exhibeon.gui;

import java.util.TimerTask;

class PollTask extends TimerTask {
    final ProgressBarController owner;

    PollTask(ProgressBarController owner1) {
        owner = owner1;
    }

    @Override
    public void run() {
        // With guard at 0 the progress and byte counters are compared. Otherwise compValue stays
        // the raw progress, so any progress other than 0 reaches the final update.
        int mode = PatientSearchPanel.guard;
    	int compValue;
        compValue =  (ProgressBarController.progressOf(owner));
        if (mode == 0) {
            if(compValue!=ProgressBarController.maximumOf(owner)) {
            	compValue =  (ProgressBarController.progressOf(owner));
                if (compValue != -1) {
                    // The maximum follows progress. Without a bar the run ends before the byte
                    // check.
                    ProgressBarController.setMaximumOf(owner, ProgressBarController.progressOf(owner));
                    if(!ProgressBarController.hasBarOf(owner))
                        return;
                    ProgressBarController.scheduleUpdateOf(owner);
                }
            }
            long progressValue = ProgressBarController.bytesDoneOf(owner);
            long maximumValue = ProgressBarController.bytesTotalOf(owner);
            // Three-way comparison: 700 bytes done of 1000 total gives -1, so the total is reset
            // to 700 and an update is scheduled.
            compValue = progressValue < maximumValue ? -1 : progressValue == maximumValue ? 0 : 1;
        }
        if (compValue == 0) {
            return;
        } else {
            ProgressBarController.setBytesTotalOf(owner, ProgressBarController.bytesDoneOf(owner));
            ProgressBarController.scheduleUpdateOf(owner);
        }
    }
}
