/*
 * Two message kinds, Call and Set, with no fields or behaviour.
 */
package com.velvimex.data;

public enum MsgType 
{
	Call,
	Set
}
