package unnamed;

import android.view.View;


/**
 * Holds the controller and both views so that the static AlertController.manageScrollIndicators
 * call can run later as a Runnable.
 */
public class AlertPanelUpdater implements Runnable {
    public final AlertController alertController;
    public final View buttonPanel;
    public final View contentView;

    public AlertPanelUpdater(AlertController controller, View content, View buttons) {
        this.alertController = controller;
        this.contentView = content;
        this.buttonPanel = buttons;
    }

    @Override
    public void run() {
        // Passes the controller's scrolling view along with both views.
        AlertController.manageScrollIndicators(this.alertController.mScrollView, this.contentView, this.buttonPanel);
    }
}
