package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.List;

/** Loads the items of the subsections' feeds. */
public interface IDataManager {

    /** Loads the first page of the subsection's feed; useCache lets it reuse the page loaded last. */
    void getItems(ItemsListener listener, int sectionId, int subsectionIndex, boolean useCache);

    /**
     * Loads the feed page at nextPage, nothing when it is null; append is handed on to the
     * listener. The other parameters are kept for the callers and not used.
     */
    void getItems(ItemsListener listener, String nextPage, int sectionId, int subsectionIndex, String sortingName,
                  boolean useCache, boolean append, boolean option1, boolean option2, boolean option3);

    /** Called on the main thread. */
    interface ItemsListener {
        /** nextPage: the URL of the feed's next page, or null; append: add the items after the shown ones. */
        void onItemsLoaded(List<GBItem> items, String nextPage, boolean append);

        void onItemsFailed();
    }
}
