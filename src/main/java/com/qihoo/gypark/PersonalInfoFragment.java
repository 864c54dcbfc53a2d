/*
 * Fragment that shows the personal info layout and adds no behaviour of its own.
 */
package com.qihoo.gypark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class PersonalInfoFragment extends Fragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Only forwards to the base class; nothing is read from savedInstanceState.
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null root means the container's layout params are not applied to the inflated view.
        return inflater.inflate(R.layout.fragment_personal_info, null);
    }
}
