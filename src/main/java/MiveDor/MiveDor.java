package MiveDor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * MiveDor plugin for Bukkit
 *
 * @description Main code to store data and make sure the plugin is using the correct settings
 */
public class MiveDor extends JavaPlugin 
{

  //logger for errors
  final Logger log = Logger.getLogger("MiveDor Core");//print out to console
  
  
	private MiveDorPlayerListener listener;
	private MiveDorBlockListener blocklistener;
	
	//information from the plugin file
	public PluginDescriptionFile pluginInfo;
	
	//statuses
	boolean goodRun = true;//checks to see if the plugin ran correctly on enable() (does not refer to runtime errors or statuses)
	boolean enabled = false;//check if the plugin started up correctly
	boolean hasFile = false;
	
	//command handler
	private MiveDorCommandExecutor cmdExec;
	
	//settings stored in config.yml
	boolean whitelist = false;//tells if whitelist is on
	String messageIP = "IP shared";//message when IP search returns a hit
	String messageWL = "Whitelist on";//message when Whitelist is preventing login
	boolean enableWL = false;//tells if the whitelist is enabled on plugin start
	boolean enableIP = true;//tells if the IP check is enabled on plugin start
	boolean enableLogin = false;//tell if the login portion of AM is enabled on plugin start
	boolean enableReloadKick = true;//tells if everyone should be kicked on reload
	int maxIP = 2;//max number of IPs one user can have
	int maxUser = 1;//the max number of users on one IP
	boolean require_activation = false;//tells if the activation portion of AM should be used
	
	//details about the plugin
	//-used for saving files and logging
	String pluginName = "MiveDor";
	String pluginVersion = "1.8";
	String pluginTitle = "[MiveDor] V 1.8";
	String pluginAuthors = "Sample_Dev";
	String savedDataPath = "/MiveDor/";
	String pluginPath = "/plugins/MiveDor/";
  
	//log file storage
	int errorCount = 0;//keeps track of the number of logs that have been saved
        /**
         * Holds the id returned when the log saving task is scheduled.
         */
        int tid = 0;//task id used to control the sync task
        /**
         * In seconds; it is turned into ticks at 20 per second when the task is scheduled.
         */
        int saveLogPeriod = 300;//time in seconds that saves the log file during a run
	
	//storage information
	File errorFile;
	FileWriter errorReporter;
        ArrayList <AMPlayer> playerList = new ArrayList <AMPlayer>();//list of the players
	/**
	 * A slot is null when no player is stored there.
	 */
	AMPlayer[] playersOnServer;//the players on the server, one slot per player
	
	//Used items
        Searcher searcher = null;
	
	public void onEnable()
	{
		//read the plugin details
		pluginInfo = this.getDescription();
		// With a description name of "MiveDor" this gives "[MiveDor]". pluginTitle is not
		// rebuilt and keeps its field value.
		pluginName = "[" + pluginInfo.getName() + "]";
		pluginVersion = "V" + pluginInfo.getVersion();
		
		// Every path below is built by appending to this one, so it must end with the separator.
		pluginPath = this.getDataFolder() + File.separator;
		
		//store the players
		playersOnServer = new AMPlayer[this.getServer().getMaxPlayers()];//setup for the max number of players on the server
		
		//set the error file
		errorFile = new File(pluginPath + "errors" + File.separator + "error.yml");
		
		try
                {
                    //try to create the directores
                    File pluginFolderPath = new File(pluginPath);
                    File playerData = new File(pluginPath + "names");
                    File loginData = new File(pluginPath + "login");
                    File IPData = new File(pluginPath + "IP");
                    File errorData = new File(pluginPath + "errors");
                    
                    //main folder
                    if(pluginFolderPath.mkdir())
                    {
                        System.out.println("Main directory created");
                    }
                    //names directory
                    if (playerData.mkdir())
                    {
                        System.out.println("Player directory created");
                    }
                    //login directory
                    if (loginData.mkdir())
                    {
                        System.out.println("Login directory created");
                    }
                    //IP directory
                    if(IPData.mkdir())
                    {
                        System.out.println("IP directory created");
                    }
                    if (errorData.mkdir())
                    {
                        System.out.println("Error directory created");
                    }
                }catch(Exception e)
                {
                    
                }
            //clear error data
		try
		{
                    // This has to run before error.yml is opened below; otherwise the new file
                    // would be deleted along with the logs from the last run.
                    clearOldLogs(pluginPath + "errors" + File.separator);
                    errorReporter = new FileWriter(errorFile);
                    // Header of error.yml: the title, the server name and version, then one line
                    // per installed plugin.
                    errorReporter.write(pluginTitle + "\n");
                    
                    //get the server 
                    errorReporter.write(Bukkit.getName() + Bukkit.getVersion() + "\n");
                    //get plugins already installed                    
                    for (Plugin pl: Bukkit.getPluginManager().getPlugins())
                    {
                        errorReporter.write(pl.getDescription().getName() + " " + pl.getDescription().getVersion() + "\n");
                    }
					
		}catch (Exception e)
		{
                    log.log(Level.SEVERE, pluginName + " Error reporter not started correctly, cannot log errors");
                    log.log(Level.SEVERE, e.getMessage());
                    for (StackTraceElement stacktrace: e.getStackTrace())
                    {
                        log.log(Level.SEVERE, stacktrace.toString());
                    }	
		}
		try
		{
                    log.info(this.pluginTitle + " being enabled");

                    // loadConfig runs here, after the folders exist, so the options it sets are in
                    // place before the listeners and commands below are set up.
                    PluginManager pm = this.getServer().getPluginManager();
                    //get details from config files
                    loadConfig();//reads and rewrites config.yml
                    whitelist = enableWL;//the whitelist starts as config.yml says
                    //clear the player slots
                    for (int i = 0; i < playersOnServer.length; i++)
                    {
                        playersOnServer[i] = null;
                    }
                    //kick the players already on the server if kick on reload is true
                    if (enableReloadKick)
                    {
                        // Players already online have no entry in the freshly emptied
                        // playersOnServer. With enableReloadKick true they are all kicked with "AM
                        // reloaded".
                        Player[] alreadyIn = this.getServer().getOnlinePlayers();
                        for (int i = 0; i < alreadyIn.length; i++)
                        {
                            alreadyIn[i].kickPlayer("AM reloaded");
                        }
                    }
                    searcher = new Searcher(this);//get related searching

                    //setup listeners
                    //players
                    listener = new MiveDorPlayerListener(this);
                    Event.Type[] typesPlayer = {Event.Type.PLAYER_PRELOGIN, Event.Type.PLAYER_LOGIN, Event.Type.PLAYER_QUIT, Event.Type.PLAYER_CHAT, Event.Type.PLAYER_BED_ENTER, Event.Type.PLAYER_DROP_ITEM, Event.Type.PLAYER_FISH, Event.Type.PLAYER_INTERACT_ENTITY, Event.Type.PLAYER_INTERACT, Event.Type.PLAYER_MOVE, Event.Type.PLAYER_PICKUP_ITEM, Event.Type.PLAYER_TOGGLE_SNEAK, Event.Type.PLAYER_TOGGLE_SPRINT};

                    for (Event.Type event: typesPlayer)
                    {
                        pm.registerEvent(event, listener, Event.Priority.Normal, this);
                    }
                    //blocks
                    Event.Type[] typesBlocks = {Event.Type.BLOCK_BREAK, Event.Type.BLOCK_IGNITE, Event.Type.BLOCK_PLACE};
                    blocklistener = new MiveDorBlockListener(this);
                    for (Event.Type event: typesBlocks)
                    {
                        pm.registerEvent(event, blocklistener, Event.Priority.Normal, this);
                    }

                    //setup commands
                    cmdExec = new MiveDorCommandExecutor(this);
                    // getCommand returns null for a command missing from plugin.yml. The exception
                    // that follows lands in the catch below and stops the plugin.
                    this.getCommand("am").setExecutor(cmdExec);//listens to AM commands
                    //login commands only when login is enabled
                    if (enableLogin)
                    {
                        // These depend on enableLogin from config.yml, so a changed setting takes
                        // effect only on the next enable.
                        this.getCommand("register").setExecutor(cmdExec);
                        this.getCommand("login").setExecutor(cmdExec);
                    }

                    //determine if the plugin started and enable for use
                    if (goodRun)
                    {
                        log.info(pluginTitle + " enabled");
                        this.enabled = true;
                    }
                    else
                    {
                            log.info(pluginTitle + " Error during startup, disabling");
                        //disable this plugin
                            getPluginLoader().disablePlugin(this);
                        this.enabled = false;
                    }
		}catch (Exception e)
		{
                    //print error details
                    log.log(Level.SEVERE, pluginTitle + " Enable Error, stopping plugin");
                    log.log(Level.SEVERE, e.getMessage());
                //write the error to the log file
		
                try 
                {
                    errorReporter.write("\n" + "Enabling error");
                    errorReporter.write("\n" + e.getMessage() + "\n");
                    for (StackTraceElement stacktrace: e.getStackTrace())
                    {
                        errorReporter.write(stacktrace.toString() + "\n");
                    }
                }catch (Exception error2)
                {
                    log.log(Level.SEVERE, pluginName + " Logging Error, cannot log error");
                    log.log(Level.SEVERE, error2.getMessage());
                    for (StackTraceElement stacktrace: error2.getStackTrace())
                    {
                        log.log(Level.SEVERE, stacktrace.toString() + "\n");
                    }
                }
			
		goodRun = false;
		this.enabled = false;
		return;
		}finally
                {
                    // This finally block also runs when the catch above returns, so the log
                    // rotation task is scheduled even after a failed start. A delay of 0 means
                    // error.yml is closed on the first tick and writing moves on to "error 1.yml".
                    // The period is seconds times 20 ticks, so the default 300 gives 6000 ticks.
                    tid = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
                    {
                        public void run()
                        {
                            saveErrorLog();
                        }
                    }, 0, saveLogPeriod * 20);//period in ticks
                }
	}
	
	public void onDisable()
	{
		//used to make sure everything is saved and finished
		try
		{
                    log.info(this.pluginTitle + " being disabled");
                    // This is cleared first, so the plugin reads as disabled even if saving the
                    // logs below fails.
                    enabled = false;
		}catch (Exception e)
		{
                    log.log(Level.SEVERE, pluginName + " Disable Error");
                    log.log(Level.SEVERE, e.getMessage());
		//write the error to the log file
			try 
			{
				errorReporter.write("\n" + "Disabling error");
				errorReporter.write("\n" + e.getMessage() + "\n");
				for (StackTraceElement stacktrace: e.getStackTrace())
				{
					errorReporter.write(stacktrace.toString());
				}
			}catch (Exception error2)
			{
                            log.log(Level.SEVERE, pluginName + " Logging Error, cannot log error");
                            log.log(Level.SEVERE, error2.getMessage());
			}
		}
		try
		{
                    //save error log
                    errorReporter.close();
                    // combineLogs reads the files from disk, so the current writer has to be
                    // closed first to flush what it holds.
                    combineLogs();
                    
                    log.info(pluginTitle + " disabled");
		}catch(Exception e)
                {
                    log.log(Level.SEVERE, pluginName + " Error reporter not saved correctly, cannot log errors");
                    log.log(Level.SEVERE, e.getMessage());
                }
	}
	
	//this section handles loading details from configs and stuff
	public void loadConfig() throws IOException 
	{
		//load the main config file
		File config = new File(pluginPath + "config.yml");
		
		// Defaults are written only when the file is missing. They are then read back by the same
		// parsing below.
		if (!config.exists())//no file, make one
		{
                    FileWriter writer = new FileWriter(config);
                    writer.write("messages:" + "\n");
                    writer.write("    SharedIP: IP shared" + "\n");
                    writer.write("    Whitelist-On: Whitelist on" + "\n");
                    writer.write("enable:" + "\n");
                    writer.write("    Login: false" + "\n");
                    writer.write("    IPCheck: true" + "\n");
                    writer.write("    Whitelist-Startup: false" + "\n");
                    writer.write("    Kick-On-Reload: true" + "\n");
                    writer.write("options:" + "\n");
                    writer.write("    Max-Names-Per-IP: 1" + "\n");
                    writer.write("    Max-IP-Per-User: 2" + "\n");
                    writer.write("    Require_Activation: false" + "\n");
                    writer.write("    Save-Error-Log: 300" + "\n");
                    writer.write("version: " + this.pluginVersion);
                    writer.close();
		}
		
		Scanner reader = new Scanner (config);
		ArrayList <String> lines = new ArrayList <String>();
		// hasNext looks for a token, so blank lines at the end of the file are never added.
		while (reader.hasNext())
		{
                    //read the file
                    lines.add(reader.nextLine());
		}
		reader.close();
		
		for (int i = 0; i < lines.size(); i++)
		{
                    //pieces the data apart and rewrite the file
                    String line = lines.get(i);
                    line = line.trim();

                    //screen section headers, and blank or comment lines with no colon
                    if (!line.equals("messages:") && !line.equals("enable:") && !line.equals("version:") && line.contains(":"))
                    {
                        // A limit of 2 splits only at the first colon, so a message such as
                        // "SharedIP: a:b" keeps "a:b" as its answer.
                        String[] configstuff = line.split(":", 2);//hoepfully the data is set up correct
                        String section = configstuff[0];
                        String answer = configstuff[1];
                        section = section.trim();
                        answer = answer.trim();

                        //screen the messages
                        if (section.equalsIgnoreCase("SharedIP"))
                        {
                            messageIP = answer;
                        }
                        else if (section.equalsIgnoreCase("Whitelist-On"))
                        {
                            messageWL = answer;
                        }

                        //screen the preferences of options
                        else if (section.equalsIgnoreCase("Login"))//login
                        {
                            // Only the exact lowercase text "true" turns an option on; "TRUE" or
                            // "yes" reads as false. Keys are matched without regard to case.
                            enableLogin = answer.equals("true");
                        }
                        else if (section.equalsIgnoreCase("IPCheck"))//ip checking
                        {
                            enableIP = answer.equals("true");
                        }
                        else if (section.equalsIgnoreCase("Whitelist-Startup"))//whitelist
                        {
                            enableWL = answer.equals("true");
                        }
                        else if (section.equalsIgnoreCase("Kick-on-Reload"))
                        {
                            enableReloadKick = answer.equals("true");
                        }
                        else if (section.equalsIgnoreCase("Max-IP-Per-User"))//max IPs per user
                        {
                            // A non-numeric value throws NumberFormatException. It leaves
                            // loadConfig before the rewrite, and onEnable's catch then marks the
                            // run as failed.
                            maxIP = Integer.parseInt(answer);
                        }
                        else if (section.equalsIgnoreCase("Max-Names-Per-IP"))//max uses per IP
                        {
                            maxUser = Integer.parseInt(answer);
                        }
                        else if (section.equalsIgnoreCase("Require_Activation"))
                        {
                            require_activation = answer.equals("true");
                        }
                        else if (section.equalsIgnoreCase("Save-Error-Log"))
                        {
                            saveLogPeriod = Integer.parseInt(answer);
                        }
                }
		}
                
		//rewrite the file and version.
            FileWriter writer = new FileWriter(config);
            writer.write("messages:" + "\n");
            writer.write("    SharedIP: " + messageIP + "\n");
            writer.write("    Whitelist-On: " + messageWL + "\n");
            writer.write("enable:" + "\n");
            writer.write("    Login: " + enableLogin + "\n");
            writer.write("    IPCheck: " + enableIP + "\n");
            writer.write("    Whitelist-Startup: " + enableWL + "\n");
            writer.write("    Kick-On-Reload: " + enableReloadKick + "\n");
            writer.write("options:" + "\n");
            writer.write("    Max-IP-Per-User: " + maxIP + "\n");
            writer.write("    Max-Names-Per-IP: " + maxUser + "\n");
            writer.write("    Require_Activation: " + require_activation + "\n");
            writer.write("    Save-Error-Log: " + saveLogPeriod + "\n");
            // pluginVersion has been rebuilt in onEnable by this point, so this writes "V"
            // followed by the description version, e.g. "V1.8".
            writer.write("version: " + pluginVersion);
            writer.close();
	}
        
        public void saveErrorLog()
        {
            try
            {
                // Closing flushes the current file before the writer is replaced by the next
                // numbered one.
                errorReporter.close();
                // The count goes up before the new file is opened, so the rotated files are "error
                // 1.yml" to "error N.yml" with N equal to errorCount. This is the range
                // combineLogs reads back.
                ++errorCount;
                errorReporter = new FileWriter(new File(pluginPath + "errors" + File.separator + "error " + errorCount + ".yml"));
            
            } catch (IOException ex) 
            {
                    log.log(Level.SEVERE, pluginName + " Error reporter not saved correctly, cannot log errors");
                    log.log(Level.SEVERE, ex.getMessage());
            }
            
        }
        
        public void clearOldLogs(String path)
        {
            File location = new File(path);
            // listFiles returns null when the folder does not exist or cannot be listed; in that
            // case nothing is deleted.
            File[] oldLogs = location.listFiles();
            if (oldLogs != null)
            {
                for (File old: oldLogs)
                {
                    // Deletes every entry, including the errors.yml left from the last run. A
                    // subfolder is removed only if it is empty.
                    old.delete();
                }
            }
        }
        
        /**
         * Joins error.yml and every rotated file into master.yml, in order. It then deletes
         * everything else in the errors folder and renames master.yml to errors.yml.
         */
        public void combineLogs() throws IOException
        {
            String path = pluginPath + "errors" + File.separator;
            
            //this handles making one larger log
            //write to new file
            FileWriter masterError = new FileWriter(new File(path + "master.yml"));
            Scanner reader = new Scanner(new File(path + "error.yml"));//read the the starting error file
            while (reader.hasNext())
            {
                masterError.write(reader.nextLine() + "\n");//copies the error file
            }
            reader.close();
            //add the log files
            for (int i = 1; i <= errorCount; i++)
            {
                //get the file
                reader = new Scanner(new File(path + "error " + i + ".yml"));
                while(reader.hasNext())
                {
                    masterError.write(reader.nextLine() + "\n");//copies the error file
                }
            
                reader.close();
            }
            masterError.close();
            
            //now clear the old files
            File location = new File(path);
            File[] oldLogs = location.listFiles();
            for (File old: oldLogs)
            {
                //delete the old logs
                if (!old.equals(new File(path + "master.yml")))
                {
                    old.delete();
                }
            }
            //rename "master" to "errors"
            File master = new File(path + "master.yml");
            master.renameTo(new File(path + "errors.yml"));
        }
	
}
