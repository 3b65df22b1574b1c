/*
 * Two-button tab bar for switching between following and followers lists. It inflates its layout
 * into itself, binds both buttons, and on a tap marks that button selected and disabled, enables
 * the other, and tells the listener which list to show. setEventListener must come before any tap,
 * since the handlers call the listener with no null check.
 */
package com.norvivia.spinner.free.profile;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivia.spinner.free.R;

public class FriendsTabView extends LinearLayout {

	private FriendsTabViewListener listener;
	private Context context;

	@Nullable @BindView(R.id.profile_friends_following_Button)
	Button followingButton;

	@Nullable @BindView(R.id.profile_friends_followers_Button)
	Button followersButton;

	public interface FriendsTabViewListener {
		void onShowFollowing();
		void onShowFollowers();
	}

	public FriendsTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor nothing is inflated or bound, so both buttons stay null there.
		if (!isInEditMode()) {
			this.context = context;
			init();
		}
	}

	private void init() {
		LinearLayout view = (LinearLayout) inflate(context, R.layout.profile_friends_tab_view, this);
		ButterKnife.bind(view);

		followingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setFollowingSelected();
				listener.onShowFollowing();
			}
		});

		followersButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setFollowersSelected();
				listener.onShowFollowers();
			}
		});


	}

	/**
	 * With triggerfollowing true it taps the following button in code, so the new listener at once
	 * gets onShowFollowing and the tab state matches.
	 */
	public void setEventListener(FriendsTabViewListener listener,boolean triggerfollowing) {
		this.listener = listener;
		if(triggerfollowing){
			followingButton.callOnClick();
		}
	}

	public void setFollowingSelected() {
		followingButton.setSelected(true);
		followersButton.setSelected(false);
		followingButton.setEnabled(false);
		followersButton.setEnabled(true);
	}

	public void setFollowersSelected() {
		followersButton.setSelected(true);
		followingButton.setSelected(false);
		followersButton.setEnabled(false);
		followingButton.setEnabled(true);
	}
}
