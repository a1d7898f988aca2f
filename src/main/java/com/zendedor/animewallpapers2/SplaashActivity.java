package com.zendedor.animewallpapers2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

public class SplaashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splaash);
        // The developper view must be a ConstraintLayout in activity_splaash.
        animateText(findViewById(R.id.developper));
        startApp();
    }

    private void animateText(ConstraintLayout developper) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.from_bottom);
        developper.startAnimation(animation);
    }

    private void startApp() {
        // After 3000 ms the main screen opens, unless Back has already closed the splash; finish()
        // removes the splash so Back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                startActivity(new Intent(SplaashActivity.this, WallpapersActivity.class));
                finish();
            }
        }, 3000);
    }
}
