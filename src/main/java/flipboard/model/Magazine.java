/*
 * Holds a magazine's target, title and remote id, and rebuilds one from the descriptor JSON of the
 * handler's current cursor row.
 */
package flipboard.model;

import flipboard.json.JsonSerializationWrapper;
import flipboard.service.DatabaseHandler;

public class Magazine {

    public String magazineTarget;
    public String title;
    public String remoteid;

    public static Magazine magazineFromDatabaseHandler(DatabaseHandler handler) {
        return JsonSerializationWrapper.fromJson(handler.getString("descriptor"), Magazine.class);
    }
}
