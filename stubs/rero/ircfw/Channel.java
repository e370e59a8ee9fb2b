package rero.ircfw;

/** Stand-in for the IRC client's channel: InternalDataList keeps one for each name. */
public class Channel
{
}
