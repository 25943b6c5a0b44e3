/*
 * Wraps an array of locales in a new android.os.LocaleList through its public constructor.
 */
package x3;

import android.os.LocaleList;

import androidx.annotation.NonNull;

import java.util.Locale;

public abstract class d_2 {
    public static LocaleList a(@NonNull Locale[] list){
        return new LocaleList(list);
    }
}
