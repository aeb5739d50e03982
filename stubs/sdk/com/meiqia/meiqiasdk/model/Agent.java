// Stand-in for Meiqia's Agent (a service agent): only a parameter type here.
package com.meiqia.meiqiasdk.model;

public class Agent {
}
