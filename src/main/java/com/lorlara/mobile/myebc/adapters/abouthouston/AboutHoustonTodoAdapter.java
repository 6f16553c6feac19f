package com.lorlara.mobile.myebc.adapters.abouthouston;

import android.content.Context;

import com.lorlara.mobile.myebc.models.Todo;
import com.lorlara.mobile.myebc.utils.Helper;

import java.util.List;

/**
 * Things to do that pass their filter, with their description as the detail line.
 */
public class AboutHoustonTodoAdapter extends AboutHoustonBaseAdapter<Todo> {

	public AboutHoustonTodoAdapter(Context context) {
		super(context);
	}

	@Override
	protected List<Todo> getItems() {
		return Helper.getTodoItems();
	}

	@Override
	protected String getDetail(Todo item) {
		return item.getDetail1();
	}
}
