package MiveDor;

import org.bukkit.entity.Player;

/**
 * MiveDor plugin for Bukkit
 *
 * @description Used to search for the AMPlayer of the Player
 */
public class Searcher 
{
	MiveDor plugin;
	
	public Searcher(MiveDor miveDor) 
	{
            this.plugin = miveDor;
	}//store the plugin

	/**
	 * Scans every slot and compares names exactly, case included. It does not stop early, so if
	 * two slots hold the same name, the last one wins.
	 */
	public AMPlayer findMatch(Player player) 
	{
            String nameToSearch = player.getName();
            AMPlayer found = null;
            // The array is read from the plugin on each call, so this always sees the array set up
            // in onEnable.
            for (AMPlayer toFind : plugin.playersOnServer)//go through the array and see if the name matches
            {
                if (toFind != null)
                {
                    if (nameToSearch.equals(toFind.getName()))
                    {
                        //save the found player
                        found = toFind;
                    }
                }
            }
            return found;//returns null if the AMPlayer was not found
	}
	
}
