/*
 * Drives both screens under Robolectric with native graphics, so real views are laid out and
 * drawn. A typed name and a picture tap on selectimage give the intent that starts addnametoimage.
 * Each test builds a fresh editor from that intent and then exercises one of the editor's features
 * through clicks, touches and menu items. Tests check what the editor does through shadows, which
 * record started activities, toasts, dialogs and permission requests.
 */
package com.lannotra;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.os.Environment;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import java.io.File;
import java.io.FileInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
    /**
     * The file is expected to be named after the name typed in chooseSecondPicture, inside the
     * app's folder on external storage.
     */
    static File saved() {
        return new File(Environment.getExternalStorageDirectory(), "رمضان احلي مع اسمك/سارة.png");
    }

    /** Types the name on the launcher and chooses the second picture; returns the intent it starts. */
    static Intent chooseSecondPicture() {
        // setup takes the activity through create, start and resume, so the layout is inflated
        // before the fields are used.
        selectimage select = Robolectric.buildActivity(selectimage.class).setup().get();
        ((EditText) select.findViewById(R.id.name)).setText("سارة");
        ((ViewGroup) select.findViewById(R.id.lay_images)).getChildAt(1).performClick();
        // Robolectric only records the intent that the click started and does not run it, so
        // callers build the editor from this intent themselves.
        return shadowOf(select).getNextStartedActivity();
    }

    /**
     * Storage permission is not granted here, so the editor's permission request stays unanswered
     * and nothing can be saved.
     */
    static addnametoimage editor() {
        return Robolectric.buildActivity(addnametoimage.class, chooseSecondPicture()).setup().get();
    }

    /**
     * The grant is made before editor() builds the activity, so the editor already holds the
     * permission when it is created.
     */
    static addnametoimage editorWithStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        return editor();
    }

    static TextView name(addnametoimage editor) {
        return editor.findViewById(R.id.txt1);
    }

    /**
     * Uses a down time of 0 and no meta keys. The coordinates are given straight to the view, so
     * one gesture is a DOWN, then MOVEs, then an UP.
     */
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void choosingAPictureOpensTheEditorWithTheTypedName() {
        // Index 1 is the second child of lay_images, so the extra must be "1".
        Intent started = chooseSecondPicture();
        assertEquals(addnametoimage.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("URL"));
        addnametoimage editor = Robolectric.buildActivity(addnametoimage.class, started).setup().get();
        assertEquals("سارة", name(editor).getText().toString());
        BitmapDrawable background = (BitmapDrawable) editor.findViewById(R.id.container).getBackground();
        // The container background must be a BitmapDrawable; its top-left pixel identifies which
        // picture was loaded for index 1.
        assertEquals(Color.rgb(200, 230, 201), background.getBitmap().getPixel(0, 0));
    }

    @Test
    public void fontButtonSetsItsFontOnTheName() {
        addnametoimage editor = editor();
        ViewGroup fonts = editor.findViewById(R.id.lay_font);
        // lay_font is expected to hold 15 groups, each with its button as the first child; index 4
        // picks the fifth font.
        assertEquals(15, fonts.getChildCount());
        Button button = (Button) ((ViewGroup) fonts.getChildAt(4)).getChildAt(0);
        button.performClick();
        assertEquals(button.getTypeface(), name(editor).getTypeface());
    }

    @Test
    public void draggingMovesTheNameByTheFingerAndKeepsItInside() {
        addnametoimage editor = editor();
        TextView name = name(editor);
        View container = editor.findViewById(R.id.container);
        touch(name, MotionEvent.ACTION_DOWN, 10, 10);
        // Between the down at (10, 10) and this move at (60, 40) the finger travels 50 across and
        // 30 down, and the name is expected to follow by that same amount.
        touch(name, MotionEvent.ACTION_MOVE, 60, 40);
        assertEquals(51, name.getX(), 0);
        assertEquals(31, name.getY(), 0);
        // A move far outside the container clamps the name so its right and bottom edges sit on
        // the container's edges.
        touch(name, MotionEvent.ACTION_MOVE, 10000, 10000);
        assertEquals(container.getWidth() - name.getWidth(), name.getX(), 0);
        assertEquals(container.getHeight() - name.getHeight(), name.getY(), 0);
        touch(name, MotionEvent.ACTION_UP, 0, 0);
        // A new DOWN starts a fresh gesture, so the drag is measured again from this point before
        // the move to large negative values clamps the name to 0, 0.
        touch(name, MotionEvent.ACTION_DOWN, 10, 10);
        touch(name, MotionEvent.ACTION_MOVE, -10000, -10000);
        assertEquals(0, name.getX(), 0);
        assertEquals(0, name.getY(), 0);
    }

    @Test
    public void colourMenuColoursTheNameWithTheChosenPreset() {
        addnametoimage editor = editor();
        shadowOf(editor).clickMenuItem(R.id.color);
        // Idling lets the fragment transaction that shows the picker run, so the dialog exists
        // before it is looked up by its tag.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) editor.getFragmentManager()
                .findFragmentByTag("color-picker-dialog")).getDialog();
        GridView presets = dialog.findViewById(R.id.gridView);
        // Picks the preset at grid position 3. Its panel's own colour is the expected text colour,
        // so the test never fixes a colour value.
        ColorPanelView panel = presets.getChildAt(3).findViewById(R.id.cpv_color_panel_view);
        panel.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chosen colour reaches the editor only after the positive button's callback runs on
        // the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals(panel.getColor(), name(editor).getCurrentTextColor());
    }

    @Test
    public void sizeMenuSetsTheNameSize() {
        addnametoimage editor = editor();
        shadowOf(editor).clickMenuItem(R.id.font);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) shadowOf(dialog).getView()).setProgress(40);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, editor.getResources().getDisplayMetrics()),
                name(editor).getTextSize(), 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storageFolderIsMadeOnGrantOnly() {
        addnametoimage editor = editor();
        // The editor asks for the storage permission as soon as it is created.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        String[] permissions = {WRITE_EXTERNAL_STORAGE};
        // The denied result is delivered first, so the check shows that a denial makes no folder.
        // The grant that follows then creates it.
        editor.onRequestPermissionsResult(addnametoimage.MULTIPLE_PERMISSIONS, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(saved().getParentFile().exists());
        editor.onRequestPermissionsResult(addnametoimage.MULTIPLE_PERMISSIONS, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(saved().getParentFile().isDirectory());
    }

    @Test
    public void saveWritesTheContainerToTheFolder() throws Exception {
        addnametoimage editor = editorWithStorage();
        shadowOf(editor).clickMenuItem(R.id.download);
        // The download item must write the file synchronously, because the file is decoded right
        // after the click.
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(saved()));
        View container = editor.findViewById(R.id.container);
        assertEquals(container.getWidth(), saved.getWidth());
        assertEquals(container.getHeight(), saved.getHeight());
        // The toast text must match exactly, backslashes and line break included.
        assertEquals("تم حفظ الصورة بنجاح\n\\Strorage\\رمضان احلي مع اسمك", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheSavedFileOnlyOnceItIsSaved() {
        addnametoimage refused = editor();
        // Drops intents recorded during setup, so a null afterwards means sharing started nothing.
        shadowOf(refused).clearNextStartedActivities();
        shadowOf(refused).clickMenuItem(R.id.share);
        assertNull(shadowOf(refused).getNextStartedActivity());
        // Without the permission the save fails, so share shows the failure toast instead of
        // sending.
        assertEquals("تعذر حفظ الصورة", ShadowToast.getTextOfLatestToast());
        addnametoimage editor = editorWithStorage();
        // With storage granted, share first saves the file and then wraps an ACTION_SEND in a
        // chooser.
        shadowOf(editor).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.lannotra.GenericFileProvider", uri.getAuthority());
        // The stream URI comes from the app's FileProvider authority, and its last segment is the
        // saved file's name.
        assertEquals(saved().getName(), uri.getLastPathSegment());
        assertTrue(saved().exists());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.lannotra"));
    }

    @Test
    public void rateOpensTheStorePageOrSaysThereIsNoStore() {
        addnametoimage editor = editor();
        shadowOf(editor).clickMenuItem(R.id.rate);
        // By default Robolectric accepts any started intent, so the first click records the market
        // URI.
        assertEquals(Uri.parse("market://details?id=com.lannotra"), shadowOf(editor).getNextStartedActivity().getData());
        // With activity checking on, an intent that no installed app handles fails to start. The
        // editor is expected to catch that and show the toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(editor).clickMenuItem(R.id.rate);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherAppsOpensTheStoreSearch() {
        addnametoimage editor = editor();
        shadowOf(editor).clickMenuItem(R.id.otherapps);
        // The other-apps item opens the store's search page on the web rather than a market URI.
        assertEquals(Uri.parse("https://play.google.com/store/search?q=SampleStudio&hl=en"),
                shadowOf(editor).getNextStartedActivity().getData());
    }
}
