/*
 * Holds one instruction for a beacon: its type, key, integer value, progress status and start
 * date. Each new Command starts as CommandStatusNotStarted with a null dateStart. The static
 * string lists map server names to enum constants purely by position, so each list must keep the
 * same order and length as its enum.
 */
package com.jalbelor.footmarkssdk;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

class Command
{
    public Command(FMBeacon beacon, CommandType commandType, CommandKey commandKey, int commandValue)
    {
        this.commandType = commandType;
        this.commandKey = commandKey;
        this.commandValue = commandValue;
        this.commandStatus = CommandStatus.CommandStatusNotStarted;
        this.beacon = beacon;
        this.dateStart = null;
    }

    public enum CommandType
    {
        CommandTypeUnknown,
        CommandTypeFWSetting,
        CommandTypeFWFlash
    }

    public enum CommandKey
    {
        CommandKeyUnknown,
        CommandKeyWriteAdvInt,
        CommandKeyReadAdvInt,
        CommandKeyWriteBroadcastRange,
        CommandKeyWriteBusHourClock,
        CommandKeyReadProxUUID,
        CommandKeyWriteProxUUID,
        CommandKeyWriteFWImage,
        CommandKeyPulseDelay
    }

    public enum CommandStatus
    {
        CommandStatusNotStarted,
        CommandStatusExecuting,
        CommandStatusComplete,
        CommandStatusFailed
    }

    static private List<String> CommandKeyStrings = Arrays.asList("UNKNOWN",
            "writeAdvInterval",
            "readAdvInterval",
            "writeBroadcastRange",
            "writeBusHourClock",
            "readProxUUID",
            "writeProxUUID",
            "writeFWImage",
            "pulseDelay");

    static private List<String> CommandTypeNameString = Arrays.asList("UNKNOWN", "fwsetting", "fwflash");
    static private List<String> CommandStatusNameString = Arrays.asList("Not Started", "Executing", "Complete",
            "Failed");

    /**
     * Finds typeName's position in CommandTypeNameString and returns the enum constant at that
     * position. For example, "fwflash" at index 2 gives CommandTypeFWFlash, while a name not in
     * the list gives index -1 and the array access throws ArrayIndexOutOfBoundsException.
     */
    static CommandType getCommandTypeForString(String typeName)
    {
        return CommandType.values()[CommandTypeNameString.indexOf(typeName)];
    }


    /**
     * Uses the same positional lookup against CommandKeyStrings, so "pulseDelay" at index 8 gives
     * CommandKeyPulseDelay.
     */
    static CommandKey getCommandKeyForString(String keyName)
    {
        return CommandKey.values()[CommandKeyStrings.indexOf(keyName)];
    }

    FMBeacon beacon;

    CommandType commandType;

    CommandKey commandKey;

    int commandValue;

    CommandStatus commandStatus;

    Date dateStart;
}
