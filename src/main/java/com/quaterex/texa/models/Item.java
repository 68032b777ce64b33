/*
 * Immutable value type for one stored entry, built directly or through ItemBuilder's chained
 * setters. Its kind is one of the ItemType codes, and it carries parent and database ids, title,
 * content, hidden and bookmark flags, extra-data and theme ids, and folder and message counts.
 * equals and hashCode use the same eight fields and leave out the bookmark flag and both counts,
 * so hash-based collections treat items that differ only there as one.
 */
package com.quaterex.texa.models;

public class Item {

    public static final int HOME_ID = 1;
    public static final int HOME_PARENT_ID = -1;

    private final int mParentID;
    private final int mDbID;
    private final int mType;
    private final String mTitle;
    private final String mContent;
    private final boolean isHidden;
    private final int mAdditionalDataId;
    private final int mThemeId;
    private final boolean isBookmark;
    private final int messageCount;
    private final int folderCount;

    /**
     * The counts come folder first, then message; build passes them in this same order.
     */
    public Item(int mParentID, int mDbID, int mType, String mTitle, String mcontent, boolean isHidden,
                int mAdditionalDataId, int themeId, boolean isBookmark, int folderCount,
                int messageCount) {
        this.mParentID = mParentID;
        this.mDbID = mDbID;
        this.mType = mType;
        this.mTitle = mTitle;
        this.mContent = mcontent;
        this.isHidden = isHidden;
        this.mAdditionalDataId = mAdditionalDataId;
        this.mThemeId = themeId;
        this.isBookmark = isBookmark;
        this.folderCount = folderCount;
        this.messageCount = messageCount;
    }

    public int getParentID() {
        return mParentID;
    }

    public int getDbID() {
        return mDbID;
    }

    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public int getAdditionalDataId() {
        return mAdditionalDataId;
    }

    public int getThemeId() {
        return mThemeId;
    }

    public boolean isBookmark() {
        return isBookmark;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getFolderCount() {
        return folderCount;
    }

    @Override
    public boolean equals(Object object) {
        boolean result;
        // Comparing getClass rather than using instanceof means an instance of any subclass never
        // equals a plain Item.
        if ((object == null) || (object.getClass() != this.getClass())) {
            result = false;
        } else {
            Item i = (Item) object;
            // Titles and contents are compared with equals, so both must be non-null; the builder
            // starts both as empty strings.
            result = this.mParentID == i.getParentID() && this.mDbID == i.getDbID()
                    && this.mType == i.getType()
                    && this.mTitle.equals(i.getTitle())
                    && this.mContent.equals(i.getContent())
                    && this.isHidden == i.isHidden()
                    && this.mAdditionalDataId == i.getAdditionalDataId()
                    && this.mThemeId == i.getThemeId();
        }
        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // The parent id is added to the seed 93 before any multiplication: parent -1 and id 1 give
        // 93 - 1 = 92, then 31 * 92 + 1 = 2853. Later steps can overflow and wrap, which only
        // changes the hash value.
        int result = 93;
        result = result + mParentID;
        result = prime * result + mDbID;
        result = prime * result + mType;
        result = prime * result + mTitle.hashCode();
        result = prime * result + mContent.hashCode();
        result = prime * result + (isHidden ? 1 : 0);
        result = prime * result + mAdditionalDataId;
        result = prime * result + mThemeId;
        return result;
    }

    /**
     * Codes stored in mType; the builder's starting value of -1 matches none of them.
     */
    public static class ItemType {
        public static final int TEXT = 0;
        public static final int FOLDER = 1;
        public static final int IMAGE = 2;
        public static final int ADD = 3;
    }

    public static class ItemBuilder {

        /**
         * The defaults for parent, id and type are always replaced by the constructor; the rest
         * hold until a setter runs, e.g. additional-data id -1 and both counts 0.
         */
        private int bParentID = Item.HOME_PARENT_ID;
        private int bDbID = 0;
        private int bType = -1;
        private String bTitle = "";
        private String bContent = "";
        private boolean bIsHidden = false;
        private int bAdditionalDataId = -1;
        private int bFolderCount = 0;
        private int bMessageCount = 0;
        private int bThemeId = 0;
        private boolean bBookmark = false;

        public ItemBuilder(int parentId, int id, int type) {
            bParentID = parentId;
            bType = type;
            bDbID = id;
        }

        public ItemBuilder setTitle(String title) {
            bTitle = title;
            return this;
        }

        public ItemBuilder setContent(String msg) {
            bContent = msg;
            return this;
        }

        public ItemBuilder setHidden(boolean isHidden) {
            bIsHidden = isHidden;
            return this;
        }

        public ItemBuilder setAdditionalDataId(int id) {
            bAdditionalDataId = id;
            return this;
        }

        public ItemBuilder setThemeId(int id) {
            bThemeId = id;
            return this;
        }

        public ItemBuilder setBookmark(boolean isBookmark) {
            bBookmark = isBookmark;
            return this;
        }

        public ItemBuilder setFolderCount(int count) {
            bFolderCount = count;
            return this;
        }

        public ItemBuilder setMessageCount(int count) {
            bMessageCount = count;
            return this;
        }

        /**
         * Each call makes a new Item from the current values, so one builder can produce several
         * items.
         */
        public Item build() {
            return new Item(bParentID, bDbID, bType, bTitle, bContent, bIsHidden,
                    bAdditionalDataId, bThemeId, bBookmark, bFolderCount, bMessageCount);
        }
    }
}
