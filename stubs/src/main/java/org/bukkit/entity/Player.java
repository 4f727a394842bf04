// Stand-in for a Bukkit player on the stand-in server: full health, in the server's one world.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private final boolean playedBefore;

	public Player(Server server, String name, boolean playedBefore) {
		this.server = server;
		this.name = name;
		this.playedBefore = playedBefore;
	}

	public String getName() {
		return name;
	}

	public World getWorld() {
		return server.getWorld();
	}

	public double getHealth() {
		return 20.0;
	}

	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	// An operator has every permission, anyone else none, as for a permission that defaults to op.
	public boolean hasPermission(String permission) {
		return server.isOp(name);
	}

	public void sendMessage(String message) {
		server.sendMessage("[" + name + "] " + message);
	}
}
