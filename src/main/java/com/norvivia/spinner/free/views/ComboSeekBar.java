package com.norvivia.spinner.free.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A SeekBar with one step per label of its adapter; moving it reports the step to an
 * AdapterView.OnItemClickListener and getSelection gives the chosen label.
 */
public class ComboSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private List<String> mLabels = new ArrayList<>();
    private AdapterView.OnItemClickListener mListener;

    public ComboSeekBar(Context context) {
        this(context, null);
    }

    public ComboSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public void setAdapter(List<String> labels) {
        mLabels = labels;
        setMax(Math.max(0, labels.size() - 1));
    }

    public void setSelection(int position) {
        setProgress(position);
    }

    public Object getSelection() {
        int position = getProgress();
        return position < mLabels.size() ? mLabels.get(position) : null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mListener != null) {
            mListener.onItemClick(null, this, progress, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
