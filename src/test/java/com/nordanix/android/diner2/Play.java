package com.nordanix.android.diner2;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: GameLet on a 480x320 landscape screen, played by the steps in the file that
 * -Dsteps names (tap X Y, drag X1 Y1 X2 Y2, wait MS, shake, shot NAME). Prints the form on
 * screen after each step and writes target/play/NAME.png for each shot. -Dapp.KEY=VALUE sets an
 * app property before the start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play
{
	@Test
	public void play() throws Exception
	{
		Properties app = Driver.appProperties();
		Properties sys = System.getProperties();
		for (String key : sys.stringPropertyNames())
		{
			if (key.startsWith("app."))
				app.setProperty(key.substring(4), sys.getProperty(key));
		}
		Driver d = new Driver();
		System.out.println("start: " + d.form());
		for (String line : Files.readAllLines(Paths.get(System.getProperty("steps"))))
		{
			String[] w = line.trim().split("\\s+");
			switch (w[0])
			{
				case "tap" -> d.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				case "drag" -> d.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
				case "wait" -> d.waitMs(Integer.parseInt(w[1]));
				case "shake" -> d.shake();
				case "shot" -> shot(d, w[1]);
				default -> {
					continue;
				}
			}
			System.out.println(line.trim() + " -> " + (d.activity.isFinishing() ? "(closed)" : d.form()));
		}
	}

	private static void shot(Driver d, String name) throws Exception
	{
		Bitmap bitmap = d.screen();
		File file = new File("target/play/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
