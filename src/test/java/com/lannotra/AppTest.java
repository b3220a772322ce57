package com.lannotra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
    @Test
    public void choosingAPictureOpensTheEditorWithTheTypedName() {
        selectimage select = Robolectric.buildActivity(selectimage.class).setup().get();
        ((EditText) select.findViewById(R.id.name)).setText("سارة");
        ((ViewGroup) select.findViewById(R.id.lay_images)).getChildAt(1).performClick();
        Intent started = shadowOf(select).getNextStartedActivity();
        assertEquals(addnametoimage.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("URL"));
        addnametoimage editor = Robolectric.buildActivity(addnametoimage.class, started).setup().get();
        assertEquals("سارة", ((TextView) editor.findViewById(R.id.txt1)).getText().toString());
        BitmapDrawable background = (BitmapDrawable) editor.findViewById(R.id.container).getBackground();
        assertEquals(Color.rgb(200, 230, 201), background.getBitmap().getPixel(0, 0));
    }
}
