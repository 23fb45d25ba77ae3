/*
 * Stand-in for the MaxScore classes (com.algomusic.max), which no registry serves; see README.md.
 */
package com.algomusic.max;

/**
 * The bean that reports a score's renders back to Max; no renders happen here, so it holds nothing.
 * 
 */
public class MaxScoreRenderedMessageListener {
}
