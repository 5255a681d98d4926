package pl.com.norsalix.exhibeon; public enum DialogTask { INCREASE, DECREASE, NORMALIZE }
