{ "chartboost": "25", "flurry": "25", "rentavik": "50" }
