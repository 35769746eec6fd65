/*
 * Shows the module screen and looks up its normal and funny voice buttons, but attaches no click
 * handling to either of them.
 */
package com.bralazo.alarm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

public class Module extends AppCompatActivity {

    Button normalVoice;
    Button funnyVoice;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.module);

        normalVoice = findViewById(R.id.normal_voice);
        funnyVoice = findViewById(R.id.funny_voice);





    }
}
