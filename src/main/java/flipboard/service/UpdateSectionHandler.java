package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;

class UpdateSectionHandler extends DatabaseHandler {
    final User user;
    final Section section;
    final long timestamp;

    UpdateSectionHandler(User user, Section section, long timestamp) {
        this.user = user;
        this.section = section;
        this.timestamp = timestamp;
    }

    @Override
    public final void execute() {
        ContentValues values = new ContentValues();
        values.put("descriptor", JsonSerializationWrapper.toJson(section.tocSection));
        // A null tocItem writes NULL into the column.
        values.put("tocItem", section.tocItem == null ? null : JsonSerializationWrapper.toJson(section.tocItem));
        values.put("pos", section.position);
        values.put("metaData", JsonSerializationWrapper.toJson(section.metaData));

        // Cleared when the values are built, before the update's outcome is known.
        section.metaData.modified = false;

        // set null to remove existing items column
        values.put("items", (byte [])null);
        // set null to remove existing sectionId column
        values.put("sectionId", (byte []) null);
        // set null to remove existing title column
        values.put("title", (byte []) null);
        // set null to remove existing service column
        values.put("service", (byte []) null);
        // set null to remove existing image column
        values.put("image", (byte []) null);
        // set null to remove existing remoteid column
        values.put("remoteId", (byte []) null);
        // set null to remove existing unreadRemoteId column
        values.put("unreadRemoteId", (byte []) null);
        // set null to remove existing private column
        values.put("private", (byte []) null);
        // set null to remove existing unreadRemoteId column
        values.put("unreadRemoteId", (byte []) null);

        // Updates the row by database id. The older per-field columns above are nulled because the
        // descriptor and metaData JSON hold the data.
        if (update(values, "id = ?", new String[] { String.valueOf(section.databaseId) })) {
            Object[] objects = {
                    section.getSectionId(),
                    section.items == null ? "no" : (Integer) section.items.size(),
                    System.currentTimeMillis() - timestamp};
        }
    }
}
