package com.renravel.zbi;

import com.renravel.zbi.webplayer.command.CommandNotFoundException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for the construction of all commands based on
 * a registry of what those Actions mean to this given implementation of the webplayer.
 */
public final class Registry {

    /**
     * An enumeration that represents the complete set of possible actions that can be
     * passed to the library through the webview to direct it what functionally to take
     * based on the given data.
     */
    public enum Action {

        NativeUICommandLaunchAppOrViewInStore("NativeUICommand.launchAppOrViewInStore"),

        NativeUICommandCreateCalendarEvent("NativeUICommand.createCalendarEvent"),

        DebugConsoleCommandLog("DebugConsoleCommand.log"),

        DebugConsoleCommandError("DebugConsoleCommand.error"),

        NativeUICommandGetURL("NativeUICommand.getURL"),

        NativeUICommandOpenExternalLink("NativeUICommand.openExternalLink"),

        NativeUICommandPlayAudio("NativeUICommand.playAudio"),

        NativeUICommandPlayVideo("NativeUICommand.playVideo"),

        NativeUICommandSendEmail("NativeUICommand.sendEmail"),

        NativeUICommandSendSMS("NativeUICommand.sendSMS"),

        NativeUICommandShareWithDetails("NativeUICommand.shareWithDetails"),

        NativeUICommandShowDialog("NativeUICommand.showDialog"),

        OneTouchSocialCommandDoesUserFollow("OneTouchSocialCommand.doesUserFollow"),

        OneTouchSocialCommandFollow("OneTouchSocialCommand.follow"),

        OneTouchSocialCommandUnfollow("OneTouchSocialCommand.unfollow"),

        OneTouchSocialCommandTwitterTweet("OneTouchSocialCommand.twitterTweet"),

        OneTouchSocialCommandSharePhoto("OneTouchSocialCommand.sharePhoto"),

        OneTouchSocialCommandHasUserLiked("OneTouchSocialCommand.hasUserLiked"),

        OneTouchSocialCommandFacebookAction("OneTouchSocialCommand.facebookAction"),

        OneTouchSocialCommandFacebookCreateComment("OneTouchSocialCommand.facebookCreateComment"),

        OneTouchSocialCommandFacebookCreateInternalLike("OneTouchSocialCommand.facebookCreateInternalLike"),

        OneTouchSocialCommandFacebookRequestData("OneTouchSocialCommand.facebookRequestData"),

        OneTouchSocialCommandFacebookRequestComments("OneTouchSocialCommand.facebookRequestComments"),

        OneTouchSocialCommandFacebookRequestLikes("OneTouchSocialCommand.facebookRequestLikes"),

        OneTouchSocialCommandFacebookShare("OneTouchSocialCommand.facebookShare"),

        OneTouchSocialCommandFacebookRequestReadPermissions("OneTouchSocialCommand.facebookRequestReadPermissions"),

        PassbookCommandAddPass("PassbookCommand.addPass"),

        AdCommandOpen("AdCommand.open"),

        AdCommandClose("AdCommand.close"),

        AdCommandGetOrientationProperties("AdCommand.getOrientationProperties"),

        AdCommandSetOrientationProperties("AdCommand.setOrientationProperties"),

        PhotoUploadCommandUploadPhoto("PhotoUploadCommand.uploadPhoto"),

        PhotoUploadCommandChoosePhoto("PhotoUploadCommand.choosePhoto"),

        PhotoUploadCommandUploadData("PhotoUploadCommand.uploadData"),

        PhotoUploadCommandStorePicture("PhotoUploadCommand.storePicture");

        public final String command;

        private Action(final String command) {
            this.command = command;
        }

        /**
         * Linear scan with an exact, case-sensitive match on the command string, for example
         * "AdCommand.open". Null or unknown input returns null rather than throwing.
         */
        public static Action forString(final String action) {
            for (final Action a : Action.values()) {
                if (a.command.equals(action)) return a;
            }

            return null;
        }

    }

    /* The registered list of actions */
    private Map<Action, Class<? extends Executable>> registry;

    public Registry() {
        this.registry = new HashMap<Action, Class<? extends Executable>>();
    }

    /**
     * Clears the Registry
     *
     */
    public void clearRegistry() {
        // This clears whatever map is currently held. After setRegisteredCommands, that is the
        // caller's map, which the caller then sees emptied.
        registry.clear();
    }

    /**
     * Get the Class for the Registered Action
     *
     * @param action The action in string format
     * @return The Class for the Registered Action
     * @throws CommandNotFoundException
     */
    public Class<? extends Executable> getClassForAction(final String action) throws CommandNotFoundException {
        // An unknown string and a known but unregistered action both end in
        // CommandNotFoundException. This method never returns null.
        final Action a = Action.forString(action);

        Class<? extends Executable> c = null;
        if (a != null) {
            c = registry.get(a);
        }

        if (c == null) {
            throw new CommandNotFoundException();
        }

        return c;
    }

    /**
     * Gets the Command for Registered Action.
     *
     * @param action The Registered Action
     * @return The Command for Registered Action
     */
    public Class<? extends Executable> getCommandForAction(final Action action) {
        // Unlike the String overload, this returns null for an unregistered action instead of
        // throwing.
        return registry.get(action);
    }

    /**
     * Gets the Command for Registered Action.
     *
     * @param action The Registered Action
     * @return The Command for Registered Action
     */
    public Object getCommandForAction(final String action) throws IllegalAccessException, InstantiationException, CommandNotFoundException {
        // A fresh instance is built on every call. The class needs an accessible no-argument
        // constructor, or newInstance throws InstantiationException or IllegalAccessException.
        final Class<? extends Executable> cls = getClassForAction(action);
        Object o = null;

        if (cls != null) {
            o = cls.newInstance();
        } else {
            throw new CommandNotFoundException();
        }

        return o;
    }

    /**
     * Gets the Commands for which there are Registered Actions
     *
     * @return The Commands for which there are Registered Actions
     */
    public Map<Action, Class<? extends Executable>> getRegisteredCommands() {
        // Returns the live map, not a copy. Changes made through it change this registry.
        return registry;
    }

    /**
     * Determines whether there is a registered command for a given action
     *
     * @param action The action for which to check whether there is a registered command
     * @return Whether there is a registered command for a given action
     */
    public boolean hasRegisteredCommandForAction(final Action action) {
        // Both checks are needed because registerCommand accepts a null class. A key can be
        // present with a null value, and getClassForAction would throw for it.
        return registry.containsKey(action) && (registry.get(action) != null);
    }

    /**
     * Registers all ZBi Action-Commands
     *
     * @return The Registry (for method-chaining)
     */
    public Registry initZBiRegistry() {
        // Each put overwrites any earlier binding for that action, including ones added through
        // registerCommand. All 35 actions are bound.
        registry.put(Action.AdCommandClose, com.renravel.zbi.commands.ad.Close.class);
        registry.put(Action.AdCommandOpen, com.renravel.zbi.commands.ad.Open.class);
        registry.put(Action.AdCommandGetOrientationProperties, com.renravel.zbi.commands.ad.GetOrientationProperties.class);
        registry.put(Action.AdCommandSetOrientationProperties, com.renravel.zbi.commands.ad.SetOrientationProperties.class);
        registry.put(Action.DebugConsoleCommandError, com.renravel.zbi.commands.debugconsole.Error.class);
        registry.put(Action.DebugConsoleCommandLog, com.renravel.zbi.commands.debugconsole.Log.class);
        registry.put(Action.NativeUICommandCreateCalendarEvent, com.renravel.zbi.commands.nativeui.CreateCalendarEvent.class);
        registry.put(Action.NativeUICommandGetURL, com.renravel.zbi.commands.nativeui.GetURL.class);
        registry.put(Action.NativeUICommandLaunchAppOrViewInStore, com.renravel.zbi.commands.nativeui.LaunchAppOrViewInStore.class);
        registry.put(Action.NativeUICommandOpenExternalLink, com.renravel.zbi.commands.nativeui.OpenExternalLink.class);
        registry.put(Action.NativeUICommandPlayAudio, com.renravel.zbi.commands.nativeui.PlayAudio.class);
        registry.put(Action.NativeUICommandPlayVideo, com.renravel.zbi.commands.nativeui.PlayVideo.class);
        registry.put(Action.NativeUICommandSendEmail, com.renravel.zbi.commands.nativeui.SendEmail.class);
        registry.put(Action.NativeUICommandSendSMS, com.renravel.zbi.commands.nativeui.SendSMS.class);
        registry.put(Action.NativeUICommandShareWithDetails, com.renravel.zbi.commands.nativeui.ShareWithDetails.class);
        registry.put(Action.NativeUICommandShowDialog, com.renravel.zbi.commands.nativeui.ShowDialog.class);
        registry.put(Action.OneTouchSocialCommandDoesUserFollow, com.renravel.zbi.commands.onetouchsocial.DoesUserFollow.class);
        registry.put(Action.OneTouchSocialCommandFacebookAction, com.renravel.zbi.commands.onetouchsocial.FacebookAction.class);
        registry.put(Action.OneTouchSocialCommandFacebookCreateComment, com.renravel.zbi.commands.onetouchsocial.FacebookCreateComment.class);
        registry.put(Action.OneTouchSocialCommandFacebookRequestComments, com.renravel.zbi.commands.onetouchsocial.FacebookRequestComments.class);
        registry.put(Action.OneTouchSocialCommandFacebookRequestData, com.renravel.zbi.commands.onetouchsocial.FacebookRequestData.class);
        registry.put(Action.OneTouchSocialCommandFacebookRequestLikes, com.renravel.zbi.commands.onetouchsocial.FacebookRequestLikes.class);
        registry.put(Action.OneTouchSocialCommandFacebookShare, com.renravel.zbi.commands.onetouchsocial.FacebookShare.class);
        registry.put(Action.OneTouchSocialCommandFacebookCreateInternalLike, com.renravel.zbi.commands.onetouchsocial.FacebookCreateInternalLike.class);
        registry.put(Action.OneTouchSocialCommandFacebookRequestReadPermissions, com.renravel.zbi.commands.onetouchsocial.FacebookRequestReadPermissions.class);
        registry.put(Action.OneTouchSocialCommandFollow, com.renravel.zbi.commands.onetouchsocial.Follow.class);
        registry.put(Action.OneTouchSocialCommandHasUserLiked, com.renravel.zbi.commands.onetouchsocial.HasUserLiked.class);
        registry.put(Action.OneTouchSocialCommandSharePhoto, com.renravel.zbi.commands.onetouchsocial.SharePhoto.class);
        registry.put(Action.OneTouchSocialCommandTwitterTweet, com.renravel.zbi.commands.onetouchsocial.TwitterTweet.class);
        registry.put(Action.OneTouchSocialCommandUnfollow, com.renravel.zbi.commands.onetouchsocial.Unfollow.class);
        registry.put(Action.PassbookCommandAddPass, com.renravel.zbi.commands.passbook.AddPass.class);
        registry.put(Action.PhotoUploadCommandChoosePhoto, com.renravel.zbi.commands.photoupload.ChoosePhoto.class);
        registry.put(Action.PhotoUploadCommandStorePicture, com.renravel.zbi.commands.photoupload.StorePicture.class);
        registry.put(Action.PhotoUploadCommandUploadData, com.renravel.zbi.commands.photoupload.UploadData.class);
        registry.put(Action.PhotoUploadCommandUploadPhoto, com.renravel.zbi.commands.photoupload.UploadPhoto.class);

        return this;
    }

    /**
     * Registers an Action-Command Binding in the Registry
     *
     * @param action The Action to Register
     * @param cmdCls The Command to Register as the Command to be bound to that Action
     * @return The Registry (for method-chaining)
     */
    public Registry registerCommand(final Action action, final Class<? extends Executable> cmdCls) {
        // Replaces any existing binding for the action. A null class is stored as given and makes
        // lookups for that action throw CommandNotFoundException.
        registry.put(action, cmdCls);

        return this;
    }

    /**
     * Sets the Registered Commands to an Existing Set of Registered Commands -
     * To Get Existing Registered Commands, Use "getRegisteredCommands()".
     *
     * @param commands The commands to set as the command mapping
     * @return The Registry (for method-chaining)
     */
    public Registry setRegisteredCommands(final Map<Action, Class<? extends Executable>> commands) {
        // The caller's map is adopted by reference, so later changes on either side are seen by
        // both. Null is replaced with a new empty map that still grows as entries are registered.
        this.registry = (commands != null) ? commands : new HashMap<Action, Class<? extends Executable>>(0);

        return this;
    }

    /**
     * Unregisters an Action-Command Mapping from the Registry
     *
     * @param action The Action to Unregister
     */
    public void unregisterCommand(final Action action) {
        // Removing an action that is not registered does nothing.
        registry.remove(action);
    }

}
