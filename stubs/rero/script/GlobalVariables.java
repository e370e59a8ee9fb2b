package rero.script;

import sleep.runtime.Variable;

/** Stand-in for the IRC client's global script variables, the same store its scripts see. */
public class GlobalVariables extends Variable
{
}
