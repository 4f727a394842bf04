/*
 * Shows a boss-bar message to each player through BarAPI, using texts from the plugin config, and
 * lets players show or hide it with /sbb commands. A player who joins first sees a 10-second join
 * or first-join text, then a repeating task keeps the "message" text on the bar. Repeating tasks
 * are tracked per player name in barTasks, and every path that starts one first cancels the old
 * one through cancelBarTask. Command-driven message edits write the config, save it and reload it,
 * so the next refresh reads the new text. Each bar text goes through parse, which expands colour
 * codes and placeholders.
 */
package me.SrT3123.ServerBossBar;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import me.confuser.barapi.BarAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ServerBossBar extends JavaPlugin implements Listener{
	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Maps a player name to the scheduler id of that player's repeating bar task; since every put
	 * is preceded by cancelBarTask, a name holds at most one live task.
	 */
	private final Map<String, Integer> barTasks = new HashMap<String, Integer>();
	/**
	 * Removing before cancelling means a missing entry (null) is a no-op, and the same name can be
	 * cancelled twice harmlessly.
	 */
	private void cancelBarTask(Player player){
		Integer taskId = barTasks.remove(player.getName());
		if(taskId != null){
			Bukkit.getScheduler().cancelTask(taskId);
		}
	}
	public void onEnable(){
		// Copying defaults then saving writes any missing keys into config.yml, so getString for
		// the keys used below finds the default values.
		getConfig().options().copyDefaults(true);
		saveConfig();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		final Player player = e.getPlayer();
		// hasPlayedBefore picks "first_join" for new players and "join" otherwise; both are shown
		// for 10 seconds.
		if(!e.getPlayer().hasPlayedBefore()){
			BarAPI.setMessage(player, parse(player, getConfig().getString("first_join"), 10), 10);
		}
		else{
			BarAPI.setMessage(player, parse(player, getConfig().getString("join"), 10), 10);
		}
		// Cancelling first drops any task left under this name, so a rejoin never leaves two
		// timers updating the same bar.
		cancelBarTask(player);
		// runTaskTimer(this, 200, 20) starts after 200 ticks (10 s at 20 ticks per second),
		// matching the 10-second join text, then repeats every second; the returned task id is
		// what cancelBarTask later cancels.
		barTasks.put(player.getName(), new BukkitRunnable(){
			@Override
			public void run(){
				if("true".equals(getConfig().getString("second_bar"))){
					BarAPI.removeBar(player);
					BarAPI.setMessage(player, parse(player, getConfig().getString("message")));
				}
				// Only the exact string "false" leaves the bar removed; any other value, including
				// "true" or a missing key, ends each run with the parsed "message" on the bar.
				if("false".equals(getConfig().getString("second_bar"))){
					BarAPI.removeBar(player);
				}
				else{
					BarAPI.removeBar(player);
					BarAPI.setMessage(player, parse(player, getConfig().getString("message")));
				}
			}
		}.runTaskTimer(this, 200, 20).getTaskId());
	}
	@EventHandler
	public void onQuit(PlayerQuitEvent e){
		Player player = e.getPlayer();
		// Cancelling on quit stops the timer from running for a player who is offline.
		cancelBarTask(player);
		if(BarAPI.hasBar(player)){
			BarAPI.removeBar(player);
		}
	}
	public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {
		// Every subcommand needs a Player for BarAPI and permissions, so console senders stop
		// here.
		if(!(sender instanceof Player)){
			sender.sendMessage(ChatColor.RED + "You can only use this as a player!");
			return true;
		}
		final Player player = (Player) sender;
		// Any other alias falls through to the final return true and does nothing.
		if(alias.equalsIgnoreCase("sbb")){
			if(args.length == 0){
				player.sendMessage(ChatColor.GOLD + "*-------------------------------------------*" + "\n" +
							ChatColor.RED + "User commands:" + "\n" +
							ChatColor.BLUE + "/sbb show" + ChatColor.WHITE + " - " + ChatColor.AQUA + "Show the bar" + "\n" +
							ChatColor.BLUE + "/sbb hide" + ChatColor.WHITE + " - " + ChatColor.AQUA + "Hide the bar" + "\n" +
							ChatColor.GRAY + "To change the messages use: /sbb setmsg" + "\n" +
							ChatColor.GOLD + "*-------------------------------------------*");
			}
			else if(args[0].equalsIgnoreCase("show")){
				// This only informs the player; it does not return, so the second_bar branches
				// below still run.
				if(BarAPI.hasBar(player)){
					player.sendMessage(ChatColor.AQUA + "The bar is already shown!");
				}
				if("false".equals(getConfig().getString("second_bar"))){
					player.sendMessage(ChatColor.AQUA + "The server owner has the bar disabled!");
					return true;
				}
				else if("true".equals(getConfig().getString("second_bar"))){
					// Each "/sbb show" with second_bar "true" replaces the player's repeating
					// refresh, 1 s after the command and then every second.
					cancelBarTask(player);
					barTasks.put(player.getName(), Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
						@Override
						public void run() {
							BarAPI.setMessage(player, parse(player, getConfig().getString("message")));
						}
					}, 20, 20));
				}
				else{
					// Neither "true" nor "false": the message is set once with no timer refreshing
					// it.
					BarAPI.setMessage(player, parse(player, getConfig().getString("message")));
				}
			}
			else if(args[0].equalsIgnoreCase("hide")){
				// Stopping the task before replacing the text keeps a refresh from putting the
				// message back; the 1-second text then times out.
				if(BarAPI.hasBar(player)){
					cancelBarTask(player);
					BarAPI.setMessage(player, ChatColor.GOLD + "Deleting the bar...", 1);
				}
				else{
					player.sendMessage(ChatColor.AQUA + "You have already deleted the bar!");
				}
			}
			else if(args[0].equalsIgnoreCase("setmsg")){
				player.sendMessage(ChatColor.GOLD + "*-------------------------------------------*" + "\n" +
						ChatColor.RED + "Change bar messages:" + "\n" +
						ChatColor.BLUE + "/sbb setjoin" + ChatColor.WHITE + " - " + ChatColor.AQUA + "For players that alreay exist." + "\n" +
						ChatColor.BLUE + "/sbb setfirstjoin" + ChatColor.WHITE + " - " + ChatColor.AQUA + "For new players!" + "\n" +
						ChatColor.BLUE + "/sbb setsecond" + ChatColor.WHITE + " - " + ChatColor.AQUA + "Set the second bar message."+ "\n" +
						ChatColor.GRAY + "For more information see the config.yml!" + "\n" +
						ChatColor.GOLD + "*-------------------------------------------*");
			}
			else if(args[0].equalsIgnoreCase("setsecond")){
				// All three set commands share the sbb.setmessage permission and the same
				// message-building steps.
				if(!sender.hasPermission("sbb.setmessage")){
					player.sendMessage(ChatColor.RED + "You don't have enough permissions for this.");
					return true;
				}
				if(args.length == 1){
					player.sendMessage(ChatColor.RED + "Please leave a message!");
					return true;
				}
				StringBuilder str = new StringBuilder();
				// Words from args[1] on are each followed by a space, so "/sbb setsecond Hello
				// &aworld" stores "Hello &aworld " with a trailing space.
				for(int i=1;i<args.length;i++){
					str.append(args[i] + " ");
				}
				String sbbmessage = str.toString();
				getConfig().set("message", sbbmessage);
				saveConfig();
				// Saving then reloading makes the running tasks, which read getConfig on each run,
				// pick up the new text.
				reloadConfig();
				player.sendMessage(ChatColor.AQUA + "Message changed to: " + sbbmessage);
				if("false".equals(getConfig().getString("second_bar"))){
					player.sendMessage(ChatColor.RED + "Warning: You don't have the second bar enabled, to enable it go to the config.yml!");
				}
				return true;
			}
			else if(args[0].equalsIgnoreCase("setjoin")){
				if(!sender.hasPermission("sbb.setmessage")){
					player.sendMessage(ChatColor.RED + "You don't have enough permissions for this.");
					return true;
				}
				if(args.length == 1){
					player.sendMessage(ChatColor.RED + "Please leave a message!");
					return true;
				}
				StringBuilder str = new StringBuilder();
				for(int i=1;i<args.length;i++){
					str.append(args[i] + " ");
				}
				String sbbjoinmessage = str.toString();
				getConfig().set("join", sbbjoinmessage);
				saveConfig();
				reloadConfig();
				player.sendMessage(ChatColor.AQUA + "Join message changed to: " + sbbjoinmessage);
				return true;
			}
			else if(args[0].equalsIgnoreCase("setfirstjoin")){
				if(!sender.hasPermission("sbb.setmessage")){
					player.sendMessage(ChatColor.RED + "You don't have enough permissions for this.");
					return true;
				}
				if(args.length == 1){
					player.sendMessage(ChatColor.RED + "Please leave a message!");
					return true;
				}
				StringBuilder str = new StringBuilder();
				for(int i=1;i<args.length;i++){
					str.append(args[i] + " ");
				}
				String sbbfirstjoinmessage = str.toString();
				getConfig().set("first_join", sbbfirstjoinmessage);
				saveConfig();
				reloadConfig();
				player.sendMessage(ChatColor.AQUA + "First join message changed to: " + sbbfirstjoinmessage);
				return true;
			}
			else{
				// Returning false for an unknown subcommand lets Bukkit send the command's usage
				// text.
				return false;
			}
		}
		return true;
	}
	/**
	 * Colour codes are translated before placeholders are filled, so a world or player name
	 * containing '&' is inserted as plain text.
	 */
	public String parse(Player player, String input){
		int online = Bukkit.getOnlinePlayers().length;
		int maxOnline = Bukkit.getMaxPlayers();
		double health = player.getHealth();
		String output = ChatColor.translateAlternateColorCodes('&', input);
		output = output.replace("%w", player.getWorld().getName());
		output = output.replace("%p", player.getName());
		output = output.replace("%o", online + "");
		output = output.replace("%a", maxOnline + "");
		// Health is a double, so it prints with a decimal part, e.g. 20.0 for full health.
		output = output.replace("%h", health + "");
		return output;
	}
	/**
	 * Builds the text with the same steps as the two-argument form.
	 */
	public String parse(Player player, String input, int seconds){
		int online = Bukkit.getOnlinePlayers().length;
		int maxOnline = Bukkit.getMaxPlayers();
		double health = player.getHealth();
		String output = ChatColor.translateAlternateColorCodes('&', input);
		output = output.replace("%w", player.getWorld().getName());
		output = output.replace("%p", player.getName());
		output = output.replace("%o", online + "");
		output = output.replace("%a", maxOnline + "");
		output = output.replace("%h", health + "");
		return output;
	}
}
