/*
 * Builds the launcher screen, which has a name field and one 250 by 250 pixel ImageView for each
 * entry in images, added in order to lay_images. Tapping a picture saves the typed name under
 * "fname" in the "mypref" preferences and then opens addnametoimage with that picture's index as
 * the "URL" extra. The name is saved before the editor starts, so the editor can read it back.
 */
package com.lannotra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class selectimage extends AppCompatActivity {
    // Placeholder pictures; addnametoimage reads the chosen one by its index in "URL".
    int[] images = {R.drawable.image1, R.drawable.image2, R.drawable.image3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectimage);
        final EditText name = findViewById(R.id.name);
        LinearLayout imagesParent = findViewById(R.id.lay_images);
        for (int i = 0; i < images.length; i++) {
            ImageView image = new ImageView(this);
            image.setImageResource(images[i]);
            // A fresh final copy is made on each pass, so each listener keeps its own index. For
            // the second picture i is 1, so the extra is "1".
            final String url = String.valueOf(i);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the editor started on the next line already sees the new name.
                    getSharedPreferences("mypref", Context.MODE_PRIVATE).edit()
                            .putString("fname", name.getText().toString()).apply();
                    startActivity(new Intent(selectimage.this, addnametoimage.class).putExtra("URL", url));
                }
            });
            imagesParent.addView(image, new LinearLayout.LayoutParams(250, 250));
        }
    }
}
