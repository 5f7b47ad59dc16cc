/*
 * View saved state that carries, besides the parent state, a map of named Bundles. writeToParcel
 * writes the entry count, then all keys, then all bundles, and the private parcel constructor
 * reads them back in that same order, pairing keys and bundles by index. CREATOR passes a class
 * loader through when the framework supplies one.
 */
package extstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * 描述:每个状态可以自己存储{@link android.os.Bundle}类型的扩展信息
 */
public class ExtendableSavedState extends AbsSavedState {

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new SimpleArrayMap<>();
    }

    private ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        // The order must match writeToParcel: count, key array, bundle array; e.g. two entries
        // read 2, then [k0, k1], then [b0, b1].
        int size = in.readInt();

        String[] keys = new String[size];
        in.readStringArray(keys);

        Bundle[] values = new Bundle[size];
        in.readTypedArray(values,Bundle.CREATOR);

        states = new SimpleArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            states.put(keys[i], values[i]);
        }
    }


    /**
     * A ClassLoaderCreator, so the framework can supply the loader for the parent state; the plain
     * variant passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader) {
            return new ExtendableSavedState(source, loader);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel source) {
            return new ExtendableSavedState(source, null);
        }
    };


    /**
     * Callers add or read Bundles by key; the field is final, but the map's contents can change.
     */
    public final SimpleArrayMap<String, Bundle> states;


    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Copies the map into parallel arrays indexed alike, so key i and bundle i stay paired
        // when read back.
        int size = states.size();
        dest.writeInt(size);
        String[] keys = new String[size];
        Bundle[] values = new Bundle[size];
        for (int i = 0; i < size; i++) {
            keys[i]=states.keyAt(i);
            values[i]= states.valueAt(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(values,0);
    }
}
