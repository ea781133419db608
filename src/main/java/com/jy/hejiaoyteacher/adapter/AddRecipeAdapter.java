/*
 * Adapter over a list of RecipesResponse owned by the caller that writes edits straight back into
 * the items. The caller reads the typed text from the same list it passed in. Deleting is left to
 * the DeleteListener, which receives the row's position; the adapter itself never removes items.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.RecipesResponse;

import java.util.List;

/**
 * The recipe lines being entered on AddRecipeActivity: each row edits its line's text (with the
 * count of characters left) and has a delete button.
 */
public class AddRecipeAdapter extends BaseAdapter {

	/**
	 * This limit only feeds the characters-left counter, so left() can go negative: 53 characters
	 * give "-3".
	 */
	private static final int MAX_LENGTH = 50;

	public interface DeleteListener {
		void onDeleteClick(int position);
	}

	private Context context;
	private List<RecipesResponse> list;
	private DeleteListener deleteListener;

	public AddRecipeAdapter(Context context, List<RecipesResponse> list) {
		this.context = context;
		this.list = list;
	}

	public void setDeleteListener(DeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// One view per row: each EditText keeps writing into its own line.
		View view = LayoutInflater.from(context).inflate(R.layout.item_add_recipe, null);
		// The item is captured as final, so this row's watcher always writes into its own line,
		// whatever position it is at later.
		final RecipesResponse recipe = list.get(position);
		EditText content = (EditText) view.findViewById(R.id.edit_content);
		final TextView maxNum = (TextView) view.findViewById(R.id.textMaxNum);
		// The text is set before the watcher is added, so filling the row does not trigger
		// afterTextChanged and rewrite the item.
		content.setText(recipe.getContent());
		maxNum.setText(left(recipe.getContent()));
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each change updates the model first and then the counter, so the list always
				// holds what is on screen.
				recipe.setContent(s.toString());
				maxNum.setText(left(s.toString()));
			}
		});
		view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteListener != null) {
					// The position is the one captured when the row was built, which is why rows
					// are rebuilt on each getView.
					deleteListener.onDeleteClick(position);
				}
			}
		});
		return view;
	}

	/**
	 * For example, "abc" gives "47", and null counts as empty, giving "50".
	 */
	private String left(String text) {
		return String.valueOf(MAX_LENGTH - (text == null ? 0 : text.length()));
	}
}
