/*
 * Shows one walkthrough page made of an image, a title and a text, each given as a resource id.
 * newInstance stores the three ids in the arguments, and onCreateView reads them back to fill the
 * inflated layout.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;

public class WalkthroughFragment extends Fragment {

    private ImageView mWalkthroughImage;
    private TextView mWalkthroughTitle;
    private TextView mWalkthroughText;

    /**
     * Resource ids copied from the arguments in onCreateView and not set anywhere else.
     */
    private int mImageResId;
    private int mTitleResId;
    private int mTextResId;

    public static WalkthroughFragment newInstance(int imageResId, int titleResId, int textResId) {
        Bundle args = new Bundle();
        WalkthroughFragment fragment = new WalkthroughFragment();
        // Kept in the arguments, which the system gives back to a fragment it recreates.
        args.putInt("imageResId", imageResId);
        args.putInt("titleResId", titleResId);
        args.putInt("textResId", textResId);

        fragment.setArguments(args);

        return fragment;
    }


    /**
     * The framework recreates fragments through this public no-argument constructor, which is why
     * the ids travel in the arguments and not as constructor parameters.
     */
    public WalkthroughFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments exist only when newInstance created the fragment; a missing key reads as 0,
        // which is not a valid resource id.
        mImageResId = getArguments().getInt("imageResId");
        mTitleResId = getArguments().getInt("titleResId");
        mTextResId = getArguments().getInt("textResId");

        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_walkthrough, container, false);

        mWalkthroughImage = rootView.findViewById(R.id.walkthrough_image);
        // The drawable is loaded through ResourcesCompat with no theme.
        mWalkthroughImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mImageResId, null));

        mWalkthroughTitle = rootView.findViewById(R.id.walkthrough_title);
        mWalkthroughTitle.setText(getString(mTitleResId));

        mWalkthroughText = rootView.findViewById(R.id.walkthrough_text);
        mWalkthroughText.setText(getString(mTextResId));

        return rootView;
    }




}
