package floating;

import config.WebPageConfig;

/**
 * Where the event page floats over the game (bridge showEventViewWithFloatingWindow): a floating
 * page at the offset of WebPageConfig, with the side it docks to and whether it starts minimized.
 */
public class FloatingWindowParams extends WebPageConfig {

    private int dockPosition;
    private int minimize;
    private int side;

    public FloatingWindowParams() {
        // mode 1: a floating page (RouteParams.floating)
        setMode(1);
    }

    public void setDockPosition(int dockPosition) {
        this.dockPosition = dockPosition;
    }

    public void setMinimize(int minimize) {
        this.minimize = minimize;
    }

    public void setSide(int side) {
        this.side = side;
    }
}
