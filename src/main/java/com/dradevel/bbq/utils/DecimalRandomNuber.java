/*
 * Produces a tenths fraction from 0.0 to 0.9, negated when newNumber is below zero. When the
 * integer reading changes, randomNumber draws a fresh digit: 0 to 4, with tempRising true, if a
 * non-negative reading went up or a negative one went down, and otherwise 5 to 9. While the
 * reading stays equal, it shifts that digit by 1 or 2, only in the recorded direction. Both fields
 * persist between calls, so one instance must be reused.
 */
package com.dradevel.bbq.utils;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DecimalRandomNuber {

    public static DecimalRandomNuber decimalRandomNuber() {
        return new DecimalRandomNuber();
    }

    private float intSwitchFloat(int digit) {
        float floatResult;
        // Scales and rounds through a US-locale format so the float carries one decimal with a dot
        // that parseFloat accepts; for example 3 gives 0.3 and -3 gives -0.3.
        floatResult = digit * 0.1f;
        DecimalFormat df = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
        floatResult = Float.parseFloat(df.format(floatResult));
        return floatResult;
    }

    private int random() {
        return (int) (Math.random() * 10);
    }

    private int resetDeclineRandom() {
        int random = (int) (5 + Math.random() * (10 - 5));
        Log.w("温度下降", random + "");
        return random;
    }

    private int resetRiseRandom() {
        int random = (int) (0 + Math.random() * (5 - 0));
        Log.w("温度上升", random + "");
        return random;
    }

    private boolean tempRising;
    private int oldRandomNumber;


    public float randomNumber(int oldNumber, int newNumber) {
        if (oldNumber != newNumber) {
            if (newNumber >= 0) {
                if (oldNumber < newNumber) {
                    tempRising = true;
                    oldRandomNumber = resetRiseRandom();
                }
                if (oldNumber > newNumber) {
                    tempRising = false;
                    oldRandomNumber = resetDeclineRandom();
                }
                ZLScreenLog.Log("零度以上");
            } else {
                if (oldNumber < newNumber) {
                    tempRising = false;
                    oldRandomNumber = resetDeclineRandom();
                }
                if (oldNumber > newNumber) {
                    tempRising = true;
                    oldRandomNumber = resetRiseRandom();
                }
            }
            Log.w("oldRandomNumber", oldRandomNumber + "");
            return newNumber < 0 ? (intSwitchFloat(-oldRandomNumber)) : intSwitchFloat(oldRandomNumber);
        } else {
            int candidate = 0;
            int stored = 0;
            // Ends because every stored digit from 0 to 9 has a neighbour 1 or 2 away; for
            // example, stored 3 accepts only 1, 2, 4 or 5.
            do {
                candidate = random();
                stored = oldRandomNumber;
            } while (!(Math.abs(candidate - stored) <= 2 && Math.abs(candidate - stored) != 0));

            // Example: rising with stored 3, candidate 5 moves it to 5 (0.5), but candidate 2
            // leaves it at 3.
            if (tempRising) {
                if (candidate > oldRandomNumber) {
                    oldRandomNumber = candidate;
                }
            } else {
                if (candidate < oldRandomNumber) {
                    oldRandomNumber = candidate;
                }
            }
            return newNumber < 0 ? (intSwitchFloat(-oldRandomNumber)) : intSwitchFloat(oldRandomNumber);
        }
    }

}
