// Stand-in for the Bukkit API's command: a command a plug-in's plugin.yml names.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
