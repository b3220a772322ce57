/*
 * Shows a background picture chosen by index together with the name saved under "fname" as a text
 * view that can be dragged, restyled and saved as a PNG. onCreate loads the name, builds one
 * button per bundled font, starts a banner ad and an interstitial ad, and sets the container's
 * background from the "URL" extra. Dragging updates the shared xAxis and yAxis fields and keeps
 * the text inside the container. The download and share menu items show the interstitial if it has
 * loaded and otherwise save right away. Saving captures the container, writes it to the app folder
 * on external storage, and stores the file in imagePath, which shareIt later reads.
 */
package com.lannotra;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Implements ColorPickerDialogListener so the color dialog opened from the menu can report the
 * chosen color back to this activity.
 */
public class addnametoimage extends AppCompatActivity implements ColorPickerDialogListener {
    private TextView txt1 ;
    private TextView txt2;
    private ViewGroup rootLayout,rootLayout1;

    private RelativeLayout layout1;
    int moveableTextID = 1;

    private int _xDelta;
    private int _yDelta;
     int progress=50;

    // Current position of the dragged text, shared by both touch listeners.
    float xAxis = 1, yAxis = 1;

    private SharedPreferences sharedpreferences;

    /**
     * External storage root and the named subfolder for saved images; folder is also the base path
     * for every file saveBitmap writes.
     */
    File sdcard;
     File folder;
    String[] font;
    String[] fontsample;
    private TextView moveableText;
    private TextView moveableText2;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage permission
     * request made in checkPermissions.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    String[] permissions = new String[]{
            WRITE_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE};
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState );
        setContentView(R.layout.addnametoimage);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();


        AdView mAdView = findViewById(R.id.adView33);
        moveableText= findViewById(R.id.txt1);
         sharedpreferences = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // The name stored under "fname" may be absent, so this can be null, in which case the text
        // view shows empty text.
        String name = sharedpreferences.getString("fname", null);
        moveableText.setText(name);
       sdcard = Environment.getExternalStorageDirectory();

       folder = new File(sdcard.getAbsoluteFile(), "رمضان احلي مع اسمك");
        // checkPermissions returns true only if every listed permission is already granted;
        // otherwise it asks for them, and createFolder makes the folder after the user grants
        // access.
        if (checkPermissions()) {
            folder.mkdir();
        }

        // One fixed 250 by 130 pixel layout shared by every font button.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(250, 130);

//initialize font list.
        fontsample = new String[]{"اختر النص", "اختر النص","اختر النص","اختر النص","اختر النص","اختر النص","اختر النص","اختر النص","اختر النص","اختر النص","اختر النص","اختر النص","اختر النص","اختر النص","اختر النص"};

        font = new String[]{"font1.ttf", "font2.ttf", "font3.ttf","font4.ttf","font5.ttf","font6.ttf","font7.ttf","font8.ttf","font9.ttf","font10.ttf","font11.ttf","font12.ttf","font13.ttf","font14.ttf","font15.ttf"};

//add buttons based on font listed above.
        LinearLayout scrollFontsParent = findViewById(R.id.lay_font);
        // Each font gets its own horizontal row holding one button, and the rows are stacked in
        // lay_font in array order.
        for (int i = 0; i < font.length; i++) {

            LinearLayout horizontalLLayout=new LinearLayout(this);
            horizontalLLayout.setOrientation(LinearLayout.HORIZONTAL);
            Button btn = new Button(this);
            // Button ids run from 1 to font.length, one per font.
            btn.setId(i + 1);
            btn.setTextSize(20);
            btn.setSingleLine();
            btn.setText(fontsample[i]);
            btn.setBackgroundResource(R.drawable.font_custom_button);
            // Loaded from assets/fonts/ and held in a final local, so each button's click listener
            // keeps the typeface of its own font.
            final Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/" + font[i]);
            btn.setTypeface(typeFace);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveableText.setTypeface(typeFace);

                }
            });
            btn.setLayoutParams(params);
            horizontalLLayout.addView(btn);
            scrollFontsParent.addView(horizontalLLayout);

        }
        // The same AdRequest is used for the banner here and for the interstitial below.
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(adRequest);


       Bundle extras = getIntent().getExtras();

        layout1 = findViewById(R.id.container);
        // The caller must pass "URL" as a decimal string that is a valid index into selectimage's
        // images array; a missing extras bundle, a non-numeric value or an index out of range
        // throws here and onCreate does not finish.
        layout1.setBackgroundResource(new selectimage().images[Integer.parseInt(extras.getString("URL"))]);





        moveableText.setLongClickable(true);
        // The listener returns false, so the text view still handles each touch event itself,
        // including the long click enabled just above.
        moveableText.setOnTouchListener(new MoveableTextTouchListener());



    }







    /**
     * Only one color dialog exists (id 1), so dialogId is not checked and the color always goes to
     * the movable text.
     */
    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {
        moveableText.setTextColor(color);
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }
    /**
     * Drags the view it is attached to. ACTION_DOWN records the touch point relative to the view,
     * and each ACTION_MOVE adds the finger's offset from that point to xAxis and yAxis. Because
     * the view follows the finger, the offset is the movement since the last event. For example,
     * touch at x=40, move 10 px right: getX is 50, dx is 10, the view moves 10 right, and the
     * finger is again at 40 inside it.
     */
    class MoveableTextTouchListener implements  View.OnTouchListener {

        private int status;
        private static final int START_DRAGGING = 0;
        private static final int STOP_DRAGGING = 1;
        int flag = 0;
        float lastXAxis = 0, lastYAxis = 0;

        @Override
        public boolean onTouch (View v, MotionEvent me) {
            Log.e("me.getAction()",""+me.getAction());


            // The action is compared directly with getAction(), so only single-pointer down, up
            // and move events are matched; any other action falls through with no effect.
            if(me.getAction() == MotionEvent.ACTION_DOWN) {
                status = START_DRAGGING;
                float x = me.getX();
                float y = me.getY();

                lastXAxis = x;
                lastYAxis = y;
            }
            else if(me.getAction() == MotionEvent.ACTION_UP) {
                status = STOP_DRAGGING;
                flag = 0;
            }
            else if(me.getAction() == MotionEvent.ACTION_MOVE && status == START_DRAGGING) {

                flag = 1;
                float x = me.getX();
                float y = me.getY();

                float dx = x-lastXAxis;
                float dy = y-lastYAxis;

                xAxis += dx;
                yAxis += dy;
                Log.e("me.getY()",""+layout1.getHeight());
                Log.e("me.getY()1" ,""+yAxis );





                // Keeps the text wholly inside the container: y stays between 0 and container
                // height minus text height. With a 1000 px container and 100 px text, y=950
                // becomes 900 and y=-20 becomes 0.
                if (yAxis < 0) {
                    yAxis = 0;
                }
                if (yAxis > layout1.getHeight() - moveableText.getHeight()) {
                    yAxis = layout1.getHeight() - moveableText.getHeight();
                }
                if (xAxis < 0) {
                    xAxis = 0;
                }
                if (xAxis > layout1.getWidth() - moveableText.getWidth()) {
                    xAxis = layout1.getWidth() - moveableText.getWidth();
                }



                // The int cast drops the fraction when placing the view, while xAxis and yAxis
                // keep the full float for the next move.
                v.setX((int)xAxis);
                v.setY((int)yAxis);

                v.invalidate();


            }

            return false;
        }

    }
    /**
     * Same drag logic as MoveableTextTouchListener, but it clamps against moveableText2's size and
     * updates the same shared xAxis and yAxis fields, so both texts start from whatever position
     * the last drag left there.
     */
    class MoveableText2TouchListener implements  View.OnTouchListener {

        private int status;
        private static final int START_DRAGGING = 0;
        private static final int STOP_DRAGGING = 1;
        int flag = 0;
        float lastXAxis = 0, lastYAxis = 0;

        @Override
        public boolean onTouch (View v, MotionEvent me) {
            Log.e("me.getAction()",""+me.getAction());


            if(me.getAction() == MotionEvent.ACTION_DOWN) {
                status = START_DRAGGING;
                float x = me.getX();
                float y = me.getY();

                lastXAxis = x;
                lastYAxis = y;
            }
            else if(me.getAction() == MotionEvent.ACTION_UP) {
                status = STOP_DRAGGING;
                flag = 0;
            }
            else if(me.getAction() == MotionEvent.ACTION_MOVE && status == START_DRAGGING) {

                flag = 1;
                float x = me.getX();
                float y = me.getY();

                float dx = x-lastXAxis;
                float dy = y-lastYAxis;

                xAxis += dx;
                yAxis += dy;
                Log.e("me.getY()",""+layout1.getHeight());
                Log.e("me.getY()1" ,""+yAxis );





                if (yAxis < 0) {
                    yAxis = 0;
                }
                if (yAxis > layout1.getHeight() - moveableText2.getHeight()) {
                    yAxis = layout1.getHeight() - moveableText2.getHeight();
                }
                if (xAxis < 0) {
                    xAxis = 0;
                }
                if (xAxis > layout1.getWidth() - moveableText2.getWidth()) {
                    xAxis = layout1.getWidth() - moveableText2.getWidth();
                }



                v.setX((int)xAxis);
                v.setY((int)yAxis);

                v.invalidate();


            }

            return false;
        }

    }
    /**
     * Captures the container, which holds both the background and the text as currently drawn, by
     * turning on its drawing cache and returning that cached bitmap.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(R.id.container);

        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custom, menu);
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent myAppLinkToMarket;
        switch (item.getItemId()) {

            case R.id.download:
                // If the interstitial is ready, saving waits until the ad closes, through the
                // listener set below; otherwise the image is captured and saved at once.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {

                    Bitmap pic = takeScreenshot();
                    saveBitmap(pic);
                }
                // The listener is set again on every tap, so onAdClosed always runs the action of
                // the menu item tapped last: save here, save and share in the share case.
                mInterstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {

                    }

                    public void onAdClosed() {
                        Bitmap pic = takeScreenshot();
                        saveBitmap(pic);
                    }
                });

                return true;

            case R.id.color:
                // Opens a preset-style color picker starting at black, with an alpha slider; its
                // id 1 comes back through onColorSelected.
                ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                        .setAllowPresets(false)
                        .setDialogId(1)
                        .setColor(Color.BLACK)
                        .setShowAlphaSlider(true)
                        .show(this);

                return true;
            case R.id.otherapps:

                // If no app can open the store link, ActivityNotFoundException is caught and a
                // toast is shown instead of crashing.
                Uri uri1 = Uri.parse("https://play.google.com/store/search?q=SampleStudio&hl=en");
                myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri1);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();

                }

                return true;
            case R.id.rate:

                // Builds a market link from this app's own package name, so it opens this app's
                // store page.
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();

                }
                return true;
            case R.id.font:

                // The font menu item opens the size slider dialog; typefaces are picked with the
                // buttons built in onCreate.
                ShowDialog();
                return true;
            case R.id.share:
                // Sharing saves first so imagePath points at the fresh file before shareIt builds
                // the URI, and shares only when that save succeeded.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Bitmap pic = takeScreenshot();

                    if (saveBitmap(pic)) {
                        shareIt();
                    }
                }
                mInterstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {

                    }

                    public void onAdClosed() {
                        Bitmap pic = takeScreenshot();
                        if (saveBitmap(pic)) {
                            shareIt();
                        }
                    }
                });

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    File imagePath;
    /**
     * Returns true only when the PNG was written and the stream closed without an exception; on
     * either caught exception it logs, shows a failure toast and returns false. imagePath is set
     * before the write, so it points at the attempted file even when the write fails. For text
     * "Ali" the file is the folder path followed by /Ali.png.
     */
    public boolean saveBitmap(Bitmap bitmap) {

       // The file is named after the current text, so saving the same name again overwrites the
       // earlier image; characters in the text that are not valid in a file name make the stream
       // fail, and the user is told that the image was not saved.
       imagePath = new File(folder.getAbsolutePath() + File.separator + moveableText.getText() + ".png");

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);

            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Toast.makeText(getApplicationContext(), "تم حفظ الصورة بنجاح\n\\Strorage\\رمضان احلي مع اسمك" , Toast.LENGTH_LONG).show();
            return true;
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
        Toast.makeText(getApplicationContext(), "تعذر حفظ الصورة", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Shares the file named by imagePath, so saveBitmap must have run first. On API 24 and later
     * it asks FileProvider for a content URI under the "com.lannotra.GenericFileProvider"
     * authority, which must match a provider declared for the app. If that call throws, the file
     * URI built on the first line is used instead.
     */
    private void shareIt() {

        Uri photoURI = Uri.fromFile(imagePath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try
            {

                photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.lannotra.GenericFileProvider", imagePath);


            } catch (Exception e)
            {

                e.printStackTrace();

            }

        } else
        {
            photoURI = Uri.fromFile(imagePath);
        }

        // ACTION_SEND with an image MIME type passes the URI as EXTRA_STREAM and a text line with
        // a store link; the chooser lets the user pick the target app.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);

        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "حمل التطبيق من هنا\n https://play.google.com/store/apps/details?id=com.lannotra");
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }




    /**
     * Shows a dialog with a 0 to 100 slider whose value goes straight to the text size in sp as it
     * moves, so 0 makes the text invisible. The change takes effect immediately and stays. The OK
     * button only closes the dialog.
     */
    public void ShowDialog() {

        AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
        SeekBar seek = new SeekBar(this);

        // The slider always opens at 0, whatever the current text size is.
        seek.setMax(100);
        seek.setKeyProgressIncrement(1);

        popDialog.setTitle("اختيار حجم الخط");
        popDialog.setView(seek);

        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                moveableText.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        popDialog.setPositiveButton("موافق", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        })
        ;

        popDialog.create();
        popDialog.show();

    }

    /**
     * Collects every permission in the array that is not yet granted and, if any are missing,
     * requests all of them in one call under MULTIPLE_PERMISSIONS and returns false.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(getApplicationContext(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createFolder();
                } else {
                    String permission = "";
                    for (String per : permissions) {
                        permission += "\n" + per;
                    }
                }
                return;
            }
        }
    }

    /**
     * Builds the same path as the folder field and creates it only if it does not already exist;
     * mkdir creates only this last directory level.
     */
    private void createFolder() {
        File mFolder=new File(Environment.getExternalStorageDirectory(), "رمضان احلي مع اسمك");
        if (!mFolder.exists())
        {
            mFolder.mkdir();
        }
    }



}
