import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talderia.fdmsys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Android device: hosts the panel in Robolectric. It launches MainActivity, then
 * once a second runs the field-bus stand-in and the main looper and writes what the activity shows
 * to target/panel.png, for -Dpanel.seconds (60 unless given). Not one of mvn test's tests:
 * mvn -B test -Dtest=PanelHost -Dpanel.seconds=60
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h900dp")
public class PanelHost {
	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		FieldBus fieldBus = new FieldBus(new File(System.getProperty("fieldbus", "stubs/fieldbus.txt")));
		View screen = activity.getWindow().getDecorView();
		Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		for(int s = 0; s < Integer.getInteger("panel.seconds", 60); s++){
			fieldBus.Poll();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			screen.draw(new Canvas(shown));
			try(FileOutputStream png = new FileOutputStream("target/panel.png")){
				shown.compress(Bitmap.CompressFormat.PNG, 100, png);
			}
			Thread.sleep(1000);
		}
	}
}
