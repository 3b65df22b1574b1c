/*
 * Turns a JSON array of command groups into one flat list of Command objects. Each group has an
 * "_id", a "type" name and a "cmd" array of key/value entries, and each entry becomes a Command
 * tied to the given beacon and to its group's type. _id and commandType are overwritten for every
 * group, so after construction they hold the last group's values.
 */
package com.jalbelor.footmarkssdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Commands
{
    String _id;

    Command.CommandType commandType;

    List<Command> commands;

    public Commands(FMBeacon beacon, JsonArray arrayOfCommandArrays)
    {
        commands = new ArrayList<Command>();

        // Every element must be a JSON object, because Gson's getAsJsonObject throws
        // IllegalStateException for other element kinds.
        for( JsonElement elem : arrayOfCommandArrays ) {
             JsonObject jCommandArray = elem.getAsJsonObject();

            if (jCommandArray != null) {
                _id = Utils.getStringElem(jCommandArray, "_id");
                String typeName = Utils.getStringElem(jCommandArray, "type");
                commandType = Command.getCommandTypeForString(typeName);

                JsonArray arrayOfCommandsForCommandId = Utils.getArrayElem(jCommandArray, "cmd");

                for (JsonElement commandElem : arrayOfCommandsForCommandId) {
                    JsonObject jCommandForId = commandElem.getAsJsonObject();
                    Command.CommandKey commandKey = Command.getCommandKeyForString(Utils.getStringElem(jCommandForId,
                            "key"));

                    int commandValue = Utils.getIntElem(jCommandForId, "value");

                    Command comm = new Command(beacon, commandType, commandKey, commandValue);
                    commands.add(comm);
                }

            }
        }
    }
}
