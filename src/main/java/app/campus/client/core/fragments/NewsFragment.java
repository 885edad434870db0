package app.campus.client.core.fragments;

import android.text.Html;

import ar.edu.elterex.webcampus2.R;

import app.campus.client.core.model.NewsItem;

import java.util.Arrays;

/**
 * News list (a course tab, or the news screen): title, date, and the text rendered as HTML.
 */
public class NewsFragment extends TabFragment {

    public void setItems(NewsItem[] items) {
        // The items must not be null, because Arrays.asList needs an array.
        setData(Arrays.asList(items), R.string.text_empty_novedades, R.drawable.empty_news);
    }

    @Override
    protected CharSequence[] lines(Object row) {
        NewsItem item = (NewsItem) row;
        // Html.fromHtml returns a Spanned, so RowsFragment makes the links in it tappable.
        return new CharSequence[]{item.getTitle(), item.getDate(), Html.fromHtml(item.getText())};
    }
}
