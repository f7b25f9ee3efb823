package com.garravio.youthmedia_a12.bugu_pay;

import com.garravio.youthmedia_a12.bugu_pay.controler.LoginActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host against the stand-in backend: the launcher activity with its Application,
 * then the screen the app itself opens. Run by the README's start command, not by `mvn test`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		snapshot(main, "target/first-screen.png");
		waitFor("the login screen", () -> main.isFinishing());
		snapshot(open(LoginActivity.class), "target/login-screen.png");
		System.out.println("screens saved: target/first-screen.png, target/login-screen.png");
	}
}
