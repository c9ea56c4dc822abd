package cern.accsoft.gui.frame.spi.actions;

/**
 * Handles the frame manager's standard actions.
 */
public class ActionsHandler {

    /**
     * Ends the application.
     */
    public void exit() {
        System.exit(0);
    }
}
