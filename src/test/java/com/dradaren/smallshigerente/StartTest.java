package com.dradaren.smallshigerente;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.dradaren.smallshigerente.activity.LoginActivity;
import com.dradaren.smallshigerente.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void sinLoginAbreElLoginConCincoPaises() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent siguiente = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), siguiente.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, siguiente).setup().get();
        Spinner pais = login.findViewById(R.id.pais);
        assertEquals(5, pais.getAdapter().getCount());
    }
}
