package pl.com.norsalix.exhibeon; public enum ConfirmButtonListener { presMg4, presMg8 }
