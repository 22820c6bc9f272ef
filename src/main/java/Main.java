import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: reads the settings, loads the resources, the saved account and the purchase
 * records, starts a new game and shows it.
 */
public final class Main extends MIDlet {
	public static Main self;
	public static Display disp;

	protected void startApp() {
		// startApp comes again when the MIDlet resumes after a pause
		if (self != this) {
			self = this;
			disp = Display.getDisplay(this);
			GameConfig.load(this);
			new GameCanvas();
			DrawUtil.loadSystemImages();
			ChallengeRankManager.loadAccount();
			PurchaseScreen.loadRecords();
			GameBase.newGame();
		}
		disp.setCurrent(GameCanvas.instance);
		GameCanvas.instance.start();
	}

	protected void pauseApp() {
		GameCanvas.instance.stop();
	}

	protected void destroyApp(boolean unconditional) {
		GameCanvas.instance.stop();
	}
}
