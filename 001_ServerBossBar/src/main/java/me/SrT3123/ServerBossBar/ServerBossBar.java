/*
 * Bukkit plugin that shows each player a boss bar through BarAPI. On join it shows a welcome
 * message, then starts a repeating task that redraws the bar with the configured "message" after
 * placeholder substitution. Task ids are kept per player name in barTasks, so join, quit, show and
 * hide can cancel an earlier task before starting a new one or dropping it. The /sbb command shows
 * or hides the bar, and lets permitted players store a new message that running tasks pick up on
 * their next run.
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

public class ServerBossBar extends JavaPlugin implements Listener {
	
	public final Logger logger = Logger.getLogger("Minecraft");
	
	/**
	 * Maps player name to scheduler task id. Every put is preceded by cancelBarTask, so each name
	 * has at most one live refresh task.
	 */
	private final Map<String, Integer> barTasks = new HashMap<String, Integer>();
	
	private void cancelBarTask(Player player) {
		// remove yields null when no task is recorded, so calling this for a player without a task
		// does nothing.
		Integer taskId = barTasks.remove(player.getName());
		if (taskId != null) {
			Bukkit.getScheduler().cancelTask(taskId);
		}
	}
	
	public void onEnable() {
	    // Copies the bundled default values into the saved config wherever keys are missing.
	    getConfig().options().copyDefaults(true);
	    saveConfig();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		final Player p = e.getPlayer();
			if (e.getPlayer().hasPlayedBefore()) {
				BarAPI.setMessage(p, "" + ChatColor.RED + "Welcome back, " + p.getName() + ChatColor.RED + ".", 10);
			}
			else {
				BarAPI.setMessage(p, "" + ChatColor.RED + "Welcome to the server, " + p.getName() + ChatColor.RED + ".", 10);
			}
			cancelBarTask(p);
			// Waits 200 ticks before the first redraw so the welcome message stays visible, then
			// repeats every 20 ticks.
			int taskId = new BukkitRunnable() {
				public void run() {
					// The message is read from config on every run, so a setmessage change shows
					// up without restarting the task.
					BarAPI.setMessage(p, parse(p, getConfig().getString("message")));
				}
			}.runTaskTimer(this, 200, 20).getTaskId();
			barTasks.put(p.getName(), taskId);
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		cancelBarTask(e.getPlayer());
	}
	
	
	public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {
		// Bars and tasks are tied to a Player, so console senders are turned away.
		if (!(sender instanceof Player)) {
			sender.sendMessage("" + ChatColor.RED + "You can only use this as a player!");
			return true;
		}
 		final Player player = (Player) sender;
		
 		if(alias.equalsIgnoreCase("sbb")) {
 			if (args.length == 0) {
 				player.sendMessage(
 				  ChatColor.GOLD + "" + "*-------------------------------------------*" + "\n" + 
 				  ChatColor.RED + "" +    "User commands:"                             + "\n" +
 				  ChatColor.BLUE + "" +   "/sbb show"    + ChatColor.WHITE + " - " + ChatColor.AQUA + "Show the bar" + "\n" +
 				  ChatColor.BLUE + "" +   "/sbb hide"    + ChatColor.WHITE + " - " + ChatColor.AQUA + "Hide the bar" + "\n" +
 				  ChatColor.RED + "" +    "Admin commands:"                            + "\n" +
 				  ChatColor.BLUE + "" +   "/sbb setmessage"  + ChatColor.WHITE  + " - " + ChatColor.AQUA + "Set the bar message" + "\n" +
  				  ChatColor.GOLD + "" + "*-------------------------------------------*"
 				);
 			}
 			else if(args[0].equalsIgnoreCase("show")) {
 				if (BarAPI.hasBar(player)) {
 					player.sendMessage(ChatColor.AQUA + "The bar is already shown!" );
 				}
 				else {
 					cancelBarTask(player);
 					int taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
     		            public void run() {
     		           	BarAPI.setMessage(player, parse(player, getConfig().getString("message")));
     		            }
     		        }, 20L, 20L);
 					// scheduleSyncRepeatingTask returns -1 when scheduling fails, so only real ids
 					// are stored.
 					if (taskId != -1) {
 						barTasks.put(player.getName(), taskId);
 					}
 				}
 			}
 			else if(args[0].equalsIgnoreCase("hide")) {
 				if (BarAPI.hasBar(player)) {
 					// The task must be cancelled first, otherwise the next tick would redraw the
 					// bar over the 5-second notice.
 					cancelBarTask(player);
 					BarAPI.setMessage(player, ChatColor.GOLD + "Bar will be deleted!", 5);
 				}
 				else {
 					player.sendMessage(ChatColor.AQUA + "You have already deleted the bar!" );
 				}
 			}
 			else if(args[0].equalsIgnoreCase("setmessage")) {
 				if (!sender.hasPermission("sbb.setmessage")) {
 					player.sendMessage(ChatColor.RED + "You don't have enough permissions for this.");
 					return true;
 				}
 				else {
 					if (args.length == 1) {
 						player.sendMessage(ChatColor.RED + "Please leave a message!");
 						return true;
 					}
 					// Joins every argument after "setmessage", each followed by a space, so "/sbb
 					// setmessage Hi %p" stores "Hi %p " with a trailing space.
 					StringBuilder str = new StringBuilder();
 					for (int i = 1; i < args.length; i ++) {
 						str.append(args[i] + " ");
 					}
 					String sbbmessage = str.toString();
 					getConfig().set("message", sbbmessage);
 					saveConfig();
 					reloadConfig();
 					player.sendMessage(ChatColor.AQUA + "Message changed to: " + sbbmessage);
 				}
 			}
 			else {
 				// Returning false for an unknown subcommand makes Bukkit reply with the command's
 				// usage text.
 				return false;
 			}
 		}

		return true;
	}
	// Applies '&' color codes and fills in %w (world), %p (player), %o (online), %a (max players), %h (health)
	public String parse(Player player, String input)
    {
        int online = Bukkit.getOnlinePlayers().length;
        int maxOnline = Bukkit.getMaxPlayers();
        double health = player.getHealth();
        // Colors are translated before placeholders are filled in, so an '&' inside a world or
        // player name stays literal.
        String output = ChatColor.translateAlternateColorCodes('&', input);
        output = output.replace("%w", player.getWorld().getName());
        output = output.replace("%p", player.getName());
        output = output.replace("%o", "" + online);
        output = output.replace("%a", "" + maxOnline);
        // Health is inserted as a double, so a full-health player shows as "20.0".
        output = output.replace("%h", "" + health);
        return output;
    }
}
