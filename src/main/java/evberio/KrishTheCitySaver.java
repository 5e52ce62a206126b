/*
 * Entry point that builds the splash, menu, loading and game screens once in the constructor and
 * switches the device display among them. The static ScreenNo records the last screen shown, so
 * startApp and resume can return to it.
 */
package evberio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class KrishTheCitySaver extends MIDlet {

	static String appId = "";
	public static String isSoundOn = "";
	public static KrishTheCitySaver instance;
	private SplashScreen splash;
	private MenuScreen menu;
	private LoadingScreen loading;
	private RunnerCanvas game;
	public static int ScreenNo; // 0 for splash screen, 1 for loading
								// screen, 2 and 3 for the game screen

	public KrishTheCitySaver() {
		// getAppProperty returns null when the descriptor lacks the key, so these fields can be
		// null.
		appId = getAppProperty("App-ID");
		isSoundOn = getAppProperty("IsSoundOn");
		instance = this;
		ScreenNo = 0;
		splash = new SplashScreen();
		menu = new MenuScreen(this);
		loading = new LoadingScreen(this);
		game = new RunnerCanvas(this);
	}

	public void constructorMainApp() {
	}

	protected final void resume() {
		if (ScreenNo == 1) {
			showLoading();
		} else if (ScreenNo == 2) {
			showGameScreen();
		} else if (ScreenNo == 3) {
			startGame();
		} else {
			// Any other value, including 0, shows the menu rather than replaying the splash.
			Display.getDisplay(this).setCurrent(menu);
		}
	}

	public void startApp() {
		if (ScreenNo == 0) {
			splash.start(this);
			Display.getDisplay(this).setCurrent(splash);
		} else if (ScreenNo == 1) {
			showLoading();
		} else if (ScreenNo == 2) {
			showGameScreen();
		} else if (ScreenNo == 3) {
			// Screen 3 goes through startGame, which resets the canvas, so play restarts instead
			// of continuing.
			startGame();
		}
	}

	private void showGameScreen() {
		Display.getDisplay(this).setCurrent(game);
	}

	final void exit() {
		destroyApp(false);
		notifyDestroyed();
	}

	public void destroyApp(boolean flag) {
	}

	protected void pauseApp() {
	}

	final void showLoading() {
		ScreenNo = 1;
		Display.getDisplay(this).setCurrent(loading);
	}

	final void startGame() {
		ScreenNo = 3;
		this.game.reset();
		// Reset runs first so the game state is set on fresh data before the canvas is shown.
		RunnerCanvas.state = RunnerCanvas.stateGame;
		Display.getDisplay(this).setCurrent(game);
	}

	public void iOpenUrl(String url) {
		System.out.println("oepn URL" + url);
		try {
			// Any failure here is swallowed and the app keeps running.
			platformRequest(url);
		} catch (Exception e) {
		}
	}
}
