/*
 * Category screen contract: base view with String content, plus delivery of fetched categories.
 */
package com.renraro.wally.mvp.views;

import com.renraro.wally.mvp.modle.unsplash.Category;

import java.util.Collection;

public interface CategoriesView extends BaseView<String> {
    void showCategories(Collection<Category> response);
}
