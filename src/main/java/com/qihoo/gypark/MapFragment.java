/*
 * Fragment whose view is just the inflated map layout, with no further setup.
 */
package com.qihoo.gypark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class MapFragment extends Fragment{
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root ignores the container, so the layout root's own layout params
        // are not applied.
        return inflater.inflate(R.layout.fragment_map, null);
    }
}
