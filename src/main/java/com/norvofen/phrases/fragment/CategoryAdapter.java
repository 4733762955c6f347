/*
 * Fills each row of the category list with the category's English and Nepali names and an icon.
 * Recycled row views keep a ViewHolder in their tag, so view lookups are made once per row view.
 * The icon is picked from the English text already written into the row, so each row's names must
 * be set before its icon is chosen.
 */
package com.norvofen.phrases.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.phrases.R;
import com.norvofen.phrases.entity.Category;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<Category> {
	public CategoryAdapter(Context context, int resource,
			List<Category> categories) {
		super(context, resource, categories);
	}

	/**
	 * Reuses convertView when the list supplies one and takes its ViewHolder from the tag;
	 * otherwise it inflates a new row and attaches a new holder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.category_menu_row, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Category category = getItem(position);
        viewHolder.getEnglishText().setText(category.getName());
        viewHolder.getNepaliText().setText(category.getNepali_name());
        // Must follow the English setText, because getCategoryIcon reads the text back from that
        // TextView rather than from the Category.
        viewHolder.getIcon().setImageDrawable(viewHolder.getCategoryIcon());
		return convertView;
	}

	/**
	 * Caches the row's child views on first use and picks the row's icon.
	 */
	private class ViewHolder {
		private TextView txtViewEnglish;
		private TextView txtViewNepali;
		private View view;
		private ImageView icon;
		
		public ViewHolder(View view) {
			this.view = view;
		}
		
		/**
		 * Matches the English label case-insensitively against fixed names. For example,
		 * "greetings" selects the namaste icon, and any name not listed falls back to the
		 * question-notebook icon.
		 */
		public Drawable getCategoryIcon() {
			Drawable icon = null;
			int resId;
			
			String txtViewEnglishStr = getEnglishText().getText().toString();
			if ("My Favorite".equalsIgnoreCase(txtViewEnglishStr)) {
				resId = R.drawable.heart_book_smaller_round;
			} else if("Greetings".equalsIgnoreCase(txtViewEnglishStr)) {
				resId = R.drawable.namaste_round;
			} else if("Best Wishes".equalsIgnoreCase(txtViewEnglishStr)) {
				resId = R.drawable.thumbs_up_round;
			} else if("Questions".equalsIgnoreCase(txtViewEnglishStr)) {
				resId = R.drawable.notebook_question_round;
            } else if("Love".equalsIgnoreCase(txtViewEnglishStr)) {
                resId = R.drawable.heart_book_smaller_round;
            } else if("Help".equalsIgnoreCase(txtViewEnglishStr)) {
                resId = R.drawable.meeting_hands;
            } else if("Emergency".equalsIgnoreCase(txtViewEnglishStr)) {
                resId = R.drawable.hand_with_heart;
			} else if("Casual Conversation".equalsIgnoreCase(txtViewEnglishStr)) {
                resId = R.drawable.heart_book_smaller_round;
            } else {
				resId = R.drawable.notebook_question_round;
			}
			
			
			// The two-argument getDrawable, with a null theme, exists from API 21 on; older
			// devices use the single-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				icon = view.getResources().getDrawable(resId, null);
			} else {
				icon = view.getResources().getDrawable(resId);
			}
			
			return icon;
		}
		
		/**
		 * Looks up the view once and then returns the cached reference; the other two getters
		 * below work the same way.
		 */
		public TextView getEnglishText() {
			if (txtViewEnglish == null) {
				txtViewEnglish = (TextView) view.findViewById(R.id.category_menu_englishText);
			}
			return txtViewEnglish;
		}
				
		public ImageView getIcon() {
			if (icon == null) {
				icon = (ImageView) view.findViewById(R.id.category_icon);
			}
			return icon;
		}

		public TextView getNepaliText() {
			if (txtViewNepali == null) {
				txtViewNepali = (TextView) view.findViewById(R.id.category_menu_nepaliText);
			}
			return txtViewNepali;
		}
		
	}

}
