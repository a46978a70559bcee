/*
 * Result of a COMMAND response whose data is a Command built once by CommandParser; every Command
 * field is final and set only in its constructor.
 */
package com.alibaba.tv.ispeech.model.nlu;

import org.json.JSONObject;

public class CommandResult extends NluResult<CommandResult.Command> {
    public static class Command {
        public final JSONObject commandDetail;
        public final String action;
        public final String commandDomain;
        public final String command;
        public final String intent;
        public final JSONObject commandParams;

        /**
         * CommandParser passes its rewritten dm JSON as commandDetail, the action URI host as
         * commandDomain, and the URI path (or the host when the path is empty) as command.
         */
        public Command(JSONObject commandDetail, String action, String commandDomain, String command, String intent, JSONObject commandParams) {
            this.commandDetail = commandDetail;
            this.action = action;
            this.commandDomain = commandDomain;
            this.command = command;
            this.intent = intent;
            this.commandParams = commandParams;
        }
    }
}
