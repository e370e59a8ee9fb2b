/*
 * Keeps each channel's recent topics oldest first, keyed by lowercased name; repeating a topic
 * moves it to the newest end, and the oldest is dropped past twenty.
 */
package org.ru.amip.channel;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicHistory {
	private HashMap channelHistories = new HashMap();

	public final static int MAX_TOPICS = 20;
	
	public void addTopic(String chan, String topic) {
		// Empty topics are ignored.
		if(topic.length() == 0) return;
		
		chan = chan.toLowerCase();
		if(channelHistories.containsKey(chan)) {
			ArrayList chanhist = (ArrayList) channelHistories.get(chan);
			//search for a dupe topic
			int dupindex = -1;
			int i = 0;
			String s;
			for(i = 0; i < chanhist.size(); i++) {
				s = (String) chanhist.get(i);
				if(s.compareTo(topic) == 0) {
					dupindex = i;
					break;
				}
			}
			// Removing the earlier copy keeps each topic listed once.
			if(dupindex != -1)
				 chanhist.remove(dupindex);
			//add fresh topic
			chanhist.add(topic);
			//prune topic if necessary
			if(chanhist.size() > MAX_TOPICS) {
				// One removal suffices because each call adds one topic, so size stays at most 20.
				chanhist.remove(0);
			}
			return;
		} else {
			//list doesn't exist for the channel. Add.
			ArrayList chanhist = new ArrayList();
			chanhist.add(topic);
			channelHistories.put(chan, chanhist);
		}
	}

	public ArrayList getTopicHistory(String chan) {
		chan = chan.toLowerCase();
		//return newer topics first
		if(channelHistories.containsKey(chan)) {
			ArrayList list = (ArrayList) channelHistories.get(chan);
			// Callers get a newest-first copy, so they cannot change the stored order.
			ArrayList reversed = new ArrayList(list.size());
			int i;
			for(i = (list.size() - 1); i >= 0; i--) {
				reversed.add(list.get(i));
			}
			return reversed;
		} else return new ArrayList();
	}
}
