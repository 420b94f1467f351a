/*
 * Plain holder for one vote YAML file's values, filled by VoteManager.loadVote.
 */
package xyz.ZalbeTra.DemoCraft;

import java.util.LinkedHashMap;

public class VoteDefinition {
    public String id;
    public String command;
    public int percentage;
    public int timeout;
    public int minVotes;
    public String startMessage;
    public LinkedHashMap<String, String> args;
}
